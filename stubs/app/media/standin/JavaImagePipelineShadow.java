package app.media.standin;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's native image library (libimagepipeline), which the host can't load: Fresco's
 * start (Fresco.initialize(context)) sets Fresco up on its Java path, with its byte buffers on the Java heap
 * and its Java decoder and transcoder, as Fresco does on a device without native code.
 */
@Implements(Fresco.class)
public class JavaImagePipelineShadow {

    @Implementation
    protected static void initialize(Context context) {
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
    }
}

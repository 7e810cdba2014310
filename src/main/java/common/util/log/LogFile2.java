package common.util.log;

import com.solradex.engine.constants.LibConifg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Log files on external storage. */
public class LogFile2 {
    /** The framework's log folder (LibConifg.getLogDefaultDir). */
    public static String getDir() {
        return LibConifg.getLogDefaultDir();
    }

    /** Writes one entry, stamped with the given time, to dir/fileName (appending or replacing). */
    public static void write(String dir, String fileName, String content, boolean append, long time) throws IOException {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
        try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(new File(folder, fileName), append),
                StandardCharsets.UTF_8)) {
            out.write(stamp + "\n" + content + "\n");
        }
    }
}

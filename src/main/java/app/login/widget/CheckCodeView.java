/*
 * Abstract image-captcha widget whose analyzeView binds a code EditText, a clickable image
 * container and the ImageView inside it. Tapping the container hides it and calls the subclass's
 * onRefreshRequested, which is expected to fetch a new image. The new image goes to showCodeImage,
 * and that call makes the container visible again.
 */
package app.login.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.login.R;
import com.solradex.framework.util.widget.GPCommonView;

public abstract class CheckCodeView extends GPCommonView  {

	public EditText codeInput;
	public LinearLayout imageContainer;
	public ImageView codeImage;

	public CheckCodeView(View view) {
		super(view);
	}

	@Override
	public void analyzeView() {
		codeInput = (EditText) getView().findViewById(R.id.check_code_inputer);

		imageContainer = (LinearLayout) getView().findViewById(R.id.check_code_image);
		imageContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetCodeImage();
			}

		});
		codeImage = (ImageView) getView().findViewById(R.id.check_code_image_view);
	}

	@Override
	public void clear() {
	}

	/**
	 * Hiding first means the old image cannot be tapped again until showCodeImage or
	 * setImageVisibility brings the container back.
	 */
	private void resetCodeImage() {
		imageContainer.setVisibility(View.GONE);
		onRefreshRequested();
	}

	public void setImageVisibility(int visibility) {
		imageContainer.setVisibility(visibility);
	}

	public void showCodeImage(Bitmap image) {
		codeImage.setImageBitmap(image);
		imageContainer.setVisibility(View.VISIBLE);
	}

	public void setImageResource(int resId) {
		codeImage.setImageResource(resId);
	}

	public void setHint(String hint) {
		codeInput.setHint(hint);
	}

	public String getCode() {
		return codeInput.getText().toString();
	}

	public abstract void onRefreshRequested();
}

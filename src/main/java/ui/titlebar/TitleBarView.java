/*
 * Wraps a title-bar layout. analyzeView looks up the picture, title text, back, action and refresh
 * views under the root view and forwards their clicks to the abstract callbacks. The setters and
 * show/hide methods dereference those fields, so analyzeView must run before any of them, as both
 * controllers do.
 */
package ui.titlebar;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.login.R;
import com.solradex.framework.util.widget.GPCommonView;

public abstract class TitleBarView extends GPCommonView {
  public ImageView picView;
  public TextView titleText;
  public ImageView backButton;
  public TextView actButton;
  public ImageView refreshButton;

  public TitleBarView(View rootView) {
    super(rootView);
  }

  @Override
  public void analyzeView() {
    // Each id must resolve to the cast widget type. A missing id leaves the field null, and the
    // setOnClickListener calls below then throw.
    picView = (ImageView)getView().findViewById(R.id.title_pic);
    titleText = (TextView)getView().findViewById(R.id.title_text);
    backButton = (ImageView)getView().findViewById(R.id.title_back);
    actButton = (TextView)getView().findViewById(R.id.title_act);
    refreshButton = (ImageView)getView().findViewById(R.id.title_refresh);

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackClick();
      }
    });
    actButton.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        onActClick();
      }
    });
    
    // Refresh clicks also go to onActClick; there is no separate refresh callback.
    refreshButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onActClick();
      }
    });
  }

  /**
   * Subclasses supply the click behaviour; both controllers pass anonymous subclasses.
   */
  public abstract void onBackClick();
  public abstract void onActClick();

  @Override
  public void clear() {

  }

  public void setPic(Bitmap bitmap) {
    picView.setImageBitmap(bitmap);
  }

  public void setTitleText(String text) {
    titleText.setText(text);
  }

  public void setActText(String text) {
    actButton.setText(text);
  }

  /**
   * GONE removes the view from layout, so neighbouring views take its space; the show methods
   * restore VISIBLE.
   */
  public void hideActButton() {
    actButton.setVisibility(View.GONE);
  }

  public void hideBackButton() {
    backButton.setVisibility(View.GONE);
  }

  public void hidePic() {
    picView.setVisibility(View.GONE);
  }

  public void hideRefreshButton() {
    refreshButton.setVisibility(View.GONE);
  }

  public void hideTitleText() {
    titleText.setVisibility(View.GONE);
  }

  public void showActButton() {
    actButton.setVisibility(View.VISIBLE);
  }

  public void showBackButton() {
    backButton.setVisibility(View.VISIBLE);
  }

  public void showPic() {
    picView.setVisibility(View.VISIBLE);
  }

  public void showRefreshButton() {
    refreshButton.setVisibility(View.VISIBLE);
  }

  public void showTitleText() {
    titleText.setVisibility(View.VISIBLE);
  }
}

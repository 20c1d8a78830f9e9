/*
 * ButterKnife view binding for QrDecoderActivity. The constructor finds the three views by id in
 * source and assigns them to the target's fields, failing if a required view is missing or of the
 * wrong type. unbind clears those fields.
 */
package zalnozo.vdesk.Modules.QrDecoder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

public class QrDecoderActivity_ViewBinding<T extends QrDecoderActivity> implements Unbinder {
  protected T target;

  @UiThread
  public QrDecoderActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.cameraPreviewContainer = Utils.findRequiredViewAsType(source, R.id.cameraPreviewContainer, "field 'cameraPreviewContainer'", ViewGroup.class);
    target.previewFront = Utils.findRequiredViewAsType(source, R.id.previewFront, "field 'previewFront'", RelativeLayout.class);
    target.decoderBorderHolder = Utils.findRequiredView(source, R.id.decoderBorderHolder, "field 'decoderBorderHolder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may be called only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cameraPreviewContainer = null;
    target.previewFront = null;
    target.decoderBorderHolder = null;

    this.target = null;
  }
}

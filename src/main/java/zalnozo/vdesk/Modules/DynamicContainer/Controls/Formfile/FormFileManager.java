/*
 * Runs a form control that lets the user pick a file, checks its size against a limit, and hands
 * the chosen path back as a File value. The constructor reads the initial value and maxUploadSize
 * from the details map. getView inflates the layout and builds a ViewHolder whose showFileChooser
 * passes the holder, as an IFormFile, to the IFileSelectProvider. The provider answers through
 * setResult, which accepts or rejects the file by size and then updates the text field, the
 * clear/browse icon and an image or video preview. getValueModels reads the holder's current path,
 * or the parsed value if getView was never called, and then applies the required check.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.Formfile;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

import zalnozo.vdesk.Modules.DynamicContainer.Controls.IControlManager;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.InputOutputControlManager;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlRequiredNotSetError;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.JsonToStringConverter;

public class FormFileManager extends InputOutputControlManager {

    private static final String valueTag = "value";
    private static final String maxUploadSizeTag = "maxUploadSize";

    private final Context context;
    private final IFileSelectProvider fileSelectProvider;

    private String value;
    /**
     * Limit in megabytes; checkFileSize compares file length divided by 1024 twice against it, and
     * both the hint and the alert show it.
     */
    private double maxUploadSize;

    /**
     * Set only by getView and replaced on every call; it stays null until then, and getValueModels
     * treats null as no view having been built.
     */
    private ViewHolder viewHolder;

    public FormFileManager(Context context, String type, Map<String, Object> details, IFileSelectProvider fileSelectProvider) {
        super(context, type, details);

        this.context = context;
        this.fileSelectProvider = fileSelectProvider;

        parseData(details);
    }

    @Override
    protected BaseIOControlViewHolder getHolder() {
        return viewHolder;
    }

    private void parseData(Map<String, Object> details) {
        Object value = details.get(valueTag);
        // A missing value becomes an empty string, so setValue and iconState later receive a
        // non-null string.
        if (value == null) value = "";
        this.value = JsonToStringConverter.convertToString(value);
        // The entry must be a Double: a missing entry fails on unboxing and an Integer fails the
        // cast, so either throws during construction.
        maxUploadSize = (Double) details.get(maxUploadSizeTag);
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.control_formfile, null);
        // The anonymous subclass supplies showFileChooser by handing this holder to the provider,
        // which later delivers the chosen path through setResult.
        viewHolder = new ViewHolder(view, context) {
            @Override
            public void showFileChooser() {
                fileSelectProvider.startFileSelectProcess(this);
            }
        };
        viewHolder.setLabel(label);
        viewHolder.setValue(value);

        viewHolder.setUploadInfo(maxUploadSize);

        // Listeners are added or skipped by reading readonly and disabled as they are at this
        // moment; allowFlags on the next line does not add or remove them.
        viewHolder.setListeners();
        viewHolder.allowFlags(disabled, readonly, visible, required);
        return view;
    }

    @Override
    public List<IControlManager.ValueModel> getValueModels() throws DynamicControlRequiredNotSetError {
        List<IControlManager.ValueModel> list = new ArrayList<>();

        if (viewHolder != null) {
            // filePath starts as the initial value shown by setValue and changes when a file is
            // chosen or cleared.
            if (viewHolder.getValue() != null) {
                File file = new File(viewHolder.getValue());
                list.add(new IControlManager.ValueModel(getName(), file));
            }
        } else {
            // Without a view the raw parsed value is used, so an empty initial value yields a File
            // with an empty path.
            File file = new File(value);
            list.add(new IControlManager.ValueModel(getName(), file));
        }

        checkRequiredValueIsSet(list);
        return list;
    }

    /**
     * Binds the inflated layout and keeps filePath, which can differ from the visible text:
     * setResult stores the full path but shows only the file name.
     */
    private abstract class ViewHolder extends BaseIOControlViewHolder implements IFormFile {

        private final Context context;
        private final TextView label;
        private final EditText etValue;
        private final ImageView image;
        private final ImageView imageMarker;
        private final ImageView clearImageButton;
        private final View underline;

        private String filePath;

        public ViewHolder(View rootView, Context context) {
            super(rootView);
            this.context = context;
            label = (TextView) rootView.findViewById(R.id.label);
            etValue = (EditText) rootView.findViewById(R.id.value);
            image = (ImageView) rootView.findViewById(R.id.image);
            imageMarker = (ImageView) rootView.findViewById(R.id.imageMarker);

            clearImageButton = (ImageView) rootView.findViewById(R.id.clear);
            underline = rootView.findViewById(R.id.underscore);
        }

        public void setLabel(String label) {
            this.label.setText(label);
        }

        /**
         * Shows the value exactly as given, full path included, and chooses the icon by whether it
         * is empty; no preview is built here.
         */
        public void setValue(String value) {
            filePath = value;
            etValue.setText(value);
            iconState(value);
        }

        /**
         * For a limit of 5.0 the hint is the maxUploadInfo string followed by 5.0MB, with no
         * space, unlike the alert text.
         */
        public void setUploadInfo(double maxUploadSize) {
            String info = context.getString(R.string.maxUploadInfo);
            etValue.setHint(info + maxUploadSize + "MB");
        }

        private void setListeners() {
            if (!readonly && !disabled) {
                // Because the listener returns true, touches never reach the EditText's own
                // handling, so the field cannot be typed into; lifting the finger focuses it and
                // opens the chooser.
                etValue.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (!etValue.isFocused()) {
                                etValue.requestFocus();
                            }
                            showFileChooser();
                        }

                        return true;
                    }
                });

                // Clears the path, the text and the preview and restores the browse icon; the
                // click clears whichever icon is showing and does not open the chooser.
                clearImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etValue.setText("");
                        filePath = "";
                        iconState("");
                        hideImage();
                    }
                });
            }
        }

        /**
         * Called by the provider with the selected path. An accepted file keeps its full path in
         * filePath while the field shows only its name; a rejected one resets both to empty and
         * shows the alert.
         */
        public void setResult(String result) {
            File file = new File(result);

            if (checkFileSize(file)) {
                filePath = file.getPath();
                etValue.setText(file.getName());
                showImageFile(file);
                iconState(result);
            } else {
                filePath = "";
                etValue.setText("");
                iconState("");
                showTooBigFileAlert();
            }
        }

        private void showTooBigFileAlert() {
            String title = context.getString(R.string.maxUploadAlertTitle);
            // For a limit of 5.0 the message ends in 5.0 MB.
            String message = context.getString(R.string.maxUploadAlertInfo) + Double.toString(maxUploadSize) + " MB";

            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        // The empty handler means pressing the button only dismisses the dialog.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }

        /**
         * Converts bytes to megabytes, so 5,242,880 bytes gives 5.0, which passes a limit of 5.0
         * because the limit itself is allowed. File.length returns 0 for a path that does not
         * exist, so such a path passes.
         */
        private boolean checkFileSize(File file) {
            double mb = file.length() / 1024.0 / 1024;
            return mb <= maxUploadSize;
        }

        /**
         * A missing file builds no preview and leaves any earlier one in place.
         */
        private void showImageFile(File file) {
            if (file.exists()) {
                createThumbnail(file);
            }
        }

        /**
         * The MIME type comes only from the extension through MimeTypeMap; an unknown or absent
         * extension gives null and no preview, and types that are neither image nor video are
         * skipped too.
         */
        private void createThumbnail(File file) {
            String name = file.getName();
            String extension = FilenameUtils.getExtension(name);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            if (mimeType != null) {
                if (mimeType.contains("image")) {
                    createImageThumbnail(file);
                } else if (mimeType.contains("video")) {
                    createVideoThumbnail(file);
                }
            }
        }

        private void createImageThumbnail(File file) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode only fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int maxSide = context.getResources().getDisplayMetrics().widthPixels;
            options.inSampleSize = 1;
            // Doubles the sample size while both halved sides stay at least the screen width. For
            // a 4000x3000 photo on a 1080-pixel-wide screen, 2000 and 1500 are both at least 1080,
            // so the size becomes 2; 1000 is below 1080, so the loop stops and the bitmap decodes
            // at 2000x1500.
            while (options.outWidth / (options.inSampleSize * 2) >= maxSide
                    && options.outHeight / (options.inSampleSize * 2) >= maxSide) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            image.setImageBitmap(bitmap);
            image.setVisibility(View.VISIBLE);
            Drawable drawableIcon = context.getDrawable(R.drawable.image_icon);
            imageMarker.setBackground(drawableIcon);
            imageMarker.setVisibility(View.VISIBLE);
        }

        private void createVideoThumbnail(File file) {
            // MICRO_KIND requests a small thumbnail from the video frame.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
            image.setImageBitmap(bitmap);
            image.setVisibility(View.VISIBLE);
            Drawable drawableIcon = context.getDrawable(R.drawable.video_icon);
            imageMarker.setBackground(drawableIcon);
            imageMarker.setVisibility(View.VISIBLE);
        }

        private void hideImage() {
            image.setImageBitmap(null);
            image.setVisibility(View.GONE);
            imageMarker.setImageBitmap(null);
            imageMarker.setVisibility(View.GONE);
        }

        /**
         * Implemented by the anonymous subclass created in getView.
         */
        public abstract void showFileChooser();

        /**
         * Returns the stored path, not the text in the field; after a clear or a rejected file it
         * is the empty string.
         */
        public String getValue() {
            return filePath;
        }

        /**
         * A non-empty path shows the clear icon and an empty one the file browser icon; the
         * argument must not be null because isEmpty is called on it.
         */
        private void iconState(String filePathval) {
            if (!filePathval.isEmpty()) {
                Drawable drawable = context.getDrawable(R.drawable.clear_small);
                clearImageButton.setBackground(drawable);
            }
            else {
                Drawable drawable = context.getDrawable(R.drawable.filebrowser_icon);
                clearImageButton.setBackground(drawable);
            }
        }

        @Override
        public void setViewEnabled(boolean enabled) {
            setViewEnabled(etValue, enabled);

            // The grey text and faded underline are applied only when disabling; enabling leaves
            // colour and alpha unchanged.
            if (!enabled) {
                etValue.setTextColor(Color.GRAY);
                underline.setAlpha(0.3F);
            }
        }

        @Override
        public void setViewReadOnly(boolean readOnly) {
            setViewReadonly(etValue, readOnly);

            if (readOnly) {
                underline.setAlpha(0.3F);
            }
        }

        @Override
        public void setViewVisible(boolean visible) {
            setViewVisible(rootView, visible);
        }

        @Override
        public void setViewRequired(boolean required) {
            setViewRequired(requiredIndicatorView, required);
        }
    }

    /**
     * Empty, so this control ignores any search value.
     */
    @Override
    public void setFormSearchValue (String value) {}
}

/*
 * Displays the attachments of a register form as a draggable grid whose header cell holds the form
 * fields, and lets the user pick, capture, open, rotate, select and delete images. The hosting
 * activity supplies the image loader and receives the selection and rotation callbacks. A
 * presenter created in onActivityCreated handles rotation, capture and image loading and answers
 * through the view interface methods. Views are bound and shaped in onCreateView, and
 * onActivityCreated then builds the adapter and the grid listeners on those bound fields.
 * Selection is kept as grid positions that include the header cells, so each translation to an
 * adapter index subtracts the header count times the column count.
 */
package zalnozo.vdesk.Modules.Register;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zalnozo.vdesk.Common.IImageLoaderProvider;
import zalnozo.vdesk.Common.ImageViewImageListener;
import zalnozo.vdesk.Common.SimpleImageViewImageListener;
import zalnozo.vdesk.Controls.DynamicGrid.DynamicGridWithHeaderAndFooter;
import zalnozo.vdesk.Modules.Register.Gallery.GalleryActivity;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.ImageRotatorTask;
import zalnozo.vdesk.Utils.ImageUtils;

public class RegisterAttachmentFragment extends Fragment implements IRegisterAttachmentFragmentView {

    public static final String REGISTER_ATTACHMENT_FRAGMENT_TYPE = "RegisterAttachmentFragment";
    private static final String photoPathTag = "photoPath";
    /**
     * Request codes passed to the activity's startActivityForResult or to requestPermissions; they
     * are distinct so each result handler can tell its flow apart.
     */
    private static final int REQUEST_IMAGE_PICK = 101;
    private static final int REQUEST_IMAGE_CAPTURE = 103;
    private static final int REQUEST_IMAGE_OPTION_CAPTURE = 105;
    private static final int CAM_PERMISSION_REQUEST = 107;
    private static final int STORAGE_PERMISSION_REQUEST = 109;

    /**
     * Both are set in onActivityCreated; the listener is the hosting activity itself.
     */
    private IRegisterAttachmentsFragmentListener registerAttachmentsListener;
    private IRegisterAttachmentPresenter presenter;

    /**
     * Inflated with the layout but detached in onCreateView and added back as the grid's header
     * view, so the form scrolls with the attachments.
     */
    @BindView(R.id.formContent)
    protected View formContent;

    @BindView(R.id.imgSelector)
    protected Button attachmentImgView;

    @BindView(R.id.attachmenContainer)
    protected DynamicGridWithHeaderAndFooter attachmentContainer;

    @BindView(R.id.descriptionText)
    protected EditText descriptionTextView;

    private AttachmentDynamicAdapter attachmentAdapter;
    /**
     * Grid positions, not adapter indices, of the selected cells; with one header row of three
     * columns the first attachment is stored as 3.
     */
    private Set<Integer> selectedItems;
    /**
     * Compared against scrollY minus the grid height in attachmentContainerHasReachedItBottom.
     */
    private float bottomIsReachedThreshold = 1;
    /**
     * Grid position of the latest long-click made outside selection mode; read by the drop
     * listener, and -1 until the first long-click.
     */
    private int longClickItemPosition = -1;
    /**
     * Set when a drop selects an image, cleared by stopSelectionMode; switches how clicks and
     * long-clicks are handled.
     */
    private boolean selectionMode = false;

    /**
     * Read from the arguments in onCreateView; true shows the image picker button, hides the
     * description field and hides the attachment menu item.
     */
    private boolean fromOption = false;

    /**
     * The framework recreates fragments through this no-arg constructor, so configuration travels
     * in the arguments instead of constructor parameters.
     */
    public RegisterAttachmentFragment() {
    }

    /**
     * Stores the mode flag in the arguments, which survive recreation; getFragmentArguments needs
     * this key, because unboxing a missing value would throw.
     */
    public static RegisterAttachmentFragment getInstance(boolean fromOption) {
        RegisterAttachmentFragment registerAttachmentFragment = new RegisterAttachmentFragment();

        Bundle args = new Bundle();
        args.putBoolean("fromOption", fromOption);
        registerAttachmentFragment.setArguments(args);

        return registerAttachmentFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hosting activity must implement IImageLoaderProvider and
        // IRegisterAttachmentsFragmentListener, or these casts throw ClassCastException.
        presenter = new RegisterAttachmentPresenter(this, ((IImageLoaderProvider) getActivity()).getImageLoader());
        // Gives the presenter back the photo path it held before recreation, as saved in
        // onSaveInstanceState.
        if (savedInstanceState != null)
            presenter.setCurrentPhotoPath(savedInstanceState.getString(photoPathTag));
        registerAttachmentsListener = (IRegisterAttachmentsFragmentListener) getActivity();

        setHasOptionsMenu(true);
        // Must run after the presenter exists, because the adapter built here receives it.
        setupAttachments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register_attachments, container, false);
        // Binds the @BindView fields before any of them is used below.
        ButterKnife.bind(this, rootView);
        ((ViewGroup) rootView).removeView(formContent);

        // Must come before the mode switch, which reads fromOption.
        getFragmentArguments();
        if (!fromOption) {
            changeViewToNormal();
        } else {
            changeViewToOption();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the presenter's current photo path across recreation; onActivityCreated reads it
        // back.
        outState.putString(photoPathTag, presenter.getCurrentPhotoPath());
    }

    private void getFragmentArguments() {
        fromOption = (Boolean) getArguments().get("fromOption");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // In option mode the attachment action is hidden when the menu has that item.
        if (fromOption) {
            MenuItem btn = menu.findItem(R.id.menu_attachment);
            if (btn != null) {
                btn.setVisible(false);
            }
        }
    }

    private void changeViewToNormal() {
        attachmentImgView.setVisibility(View.GONE);
        descriptionTextView.setVisibility(View.VISIBLE);
        descriptionTextView.requestFocus();
    }

    private void changeViewToOption() {
        descriptionTextView.setVisibility(View.GONE);
        setupClickOnPlaceholder();
    }

    /**
     * Resets the visible cells first, then clears the positions and the flag. The host is not
     * notified here, so callers that need onSelectionModeStopped send it themselves.
     */
    public void stopSelectionMode() {
        updateAttachmentsToNormalMode();
        selectedItems.clear();
        selectionMode = false;
    }

    /**
     * Does nothing outside selection mode. Marks each visible child that carries a holder and adds
     * each attachment's grid position from headersTotal up to headersTotal plus the item count;
     * with one header row of 3 columns and 5 attachments, positions 3 to 7 are added and 5 is
     * reported.
     */
    public void selectAllAttachments() {
        if (selectionMode) {
            int headersTotal = attachmentContainer.getHeaderViewCount() * attachmentContainer.getNumColumns();
            int rangeEnd = headersTotal + attachmentAdapter.getCount();
            int activeViews = attachmentContainer.getChildCount();
            // The loop runs to the larger of the position range and the child count, so it covers
            // both the child styling and the position set.
            int upperBound = Math.max(rangeEnd, activeViews);

            for (int i = 0; i < upperBound; i++) {
                View view = attachmentContainer.getChildAt(i);

                if (view != null && (AttachmentDynamicAdapter.AttachmentViewHolder) view.getTag() != null) {
                    selectAttachmentView(view);
                }

                if (i >= headersTotal && i < rangeEnd) {
                    selectedItems.add(i);
                }
            }

            registerAttachmentsListener.updateSelectionCount(selectedItems.size());
        }
    }

    public void addAttachment(LocalAttachmentModel attachment) {
        attachmentAdapter.add(attachment);
        attachmentAdapter.notifyDataSetChanged();
    }

    public void addAttachments(List<LocalAttachmentModel> attachmentModels) {
        attachmentAdapter.add(attachmentModels);
        attachmentAdapter.notifyDataSetChanged();
    }

    public List<LocalAttachmentModel> getAttachments() {
        return attachmentAdapter.getAttachments();
    }

    public int getAttachmentContainerSize() {
        return attachmentAdapter.getCount();
    }

    public void clearAttachments() {
        attachmentAdapter.clear();
        attachmentAdapter.notifyDataSetChanged();
    }

    public String getDescriptionText() {
        return descriptionTextView.getText().toString();
    }

    /**
     * All selected models are resolved before any is removed, because removing shifts the
     * positions still held in the set; removal goes by model object.
     */
    public void deleteSelected() {
        List<LocalAttachmentModel> selectedAttachments = getSelectedAttachmentModels();
        for (LocalAttachmentModel localAttachmentModel : selectedAttachments) {
            attachmentAdapter.remove(localAttachmentModel);
        }

        stopSelectionMode();
        registerAttachmentsListener.onSelectionModeStopped();
    }

    /**
     * The presenter gets the selected models, the cache directory and the angle; its result is
     * applied in updateRotatedImages, which matches models by their old realPath.
     */
    public void rotateSelected(float angle) {
        ArrayList<LocalAttachmentModel> selectedAttachments = getSelectedAttachmentModels();
        presenter.rotateAttachments(selectedAttachments, getActivity().getCacheDir(), angle);
    }

    @Override
    public void updateRotatedImages(List<Pair<String, String>> filesPairs) {
        registerAttachmentsListener.onAttachmentsRotated();

        /* Update views first */
        for (int i = 0; i < attachmentContainer.getChildCount(); i++) {
            View view = attachmentContainer.getChildAt(i);

            if (view == null) break;
            AttachmentDynamicAdapter.AttachmentViewHolder holder = (AttachmentDynamicAdapter.AttachmentViewHolder) view.getTag();
            if (holder != null) {
                // The holder's position indexes the adapter directly, with no header offset.
                LocalAttachmentModel currAttachModel = (LocalAttachmentModel) attachmentAdapter.getItem(holder.getPosition());

                int indexFound = indexOfPathPairs(filesPairs, currAttachModel.realPath);
                if (indexFound != -1) {
                    Pair<String, String> filePairs = filesPairs.get(indexFound);
                    // Dropping the used pair keeps the second loop from applying it again.
                    filesPairs.remove(indexFound);
                    currAttachModel.realPath = filePairs.second;
                    // Image loading and getPaths both use uriPath, so it is rebuilt from the new
                    // realPath.
                    currAttachModel.uriPath = "file://" + currAttachModel.realPath;

                    ImageViewImageListener imageViewImageListener = new ImageViewImageListener(holder.getImageView());
                    SimpleImageViewImageListener simpleImageViewImageListener = new SimpleImageViewImageListener(holder.getImageView());
                    presenter.getImage(currAttachModel.uriPath, holder.getImageView(), imageViewImageListener, simpleImageViewImageListener);
                }
            }
        }

        /* Update rest of attachment logic items */
        List<LocalAttachmentModel> attachmentModels = attachmentAdapter.getAttachments();
        // Covers models whose cells are off-screen. Models updated above have lost their old path
        // and their pairs are gone, and the loop ends once every pair is used; rotating A and B
        // with only A visible, the first loop consumes A's pair and this loop updates B.
        for (int i = 0; i < attachmentModels.size() && filesPairs.size() > 0; i++) {
            LocalAttachmentModel currAttachModel = attachmentModels.get(i);
            int indexFound = indexOfPathPairs(filesPairs, currAttachModel.realPath);
            if (indexFound != -1) {
                Pair<String, String> filePairs = filesPairs.get(indexFound);
                filesPairs.remove(indexFound);
                currAttachModel.realPath = filePairs.second;
                currAttachModel.uriPath = "file://" + currAttachModel.realPath;
            }
        }
    }

    /**
     * Linear search on the old-path element; returns the first matching index, or -1 when none
     * matches.
     */
    private int indexOfPathPairs(List<Pair<String, String>> filesPairs, String imagePath) {
        for (int i = 0; i < filesPairs.size(); i++) {
            Pair<String, String> filePairs = filesPairs.get(i);
            if (filePairs.first.equals(imagePath)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void showImageRotationFailure() {
        Snackbar.make(attachmentContainer, R.string.attachments_rotation_failure, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public LocalAttachmentModel getAttachment() {
        return presenter.getCurrentImageAttachmentModel();
    }

    private ArrayList<LocalAttachmentModel> getSelectedAttachmentModels() {
        // Header cells occupy header count times column count grid positions before the first
        // attachment.
        int headersTotal = attachmentContainer.getHeaderViewCount() * attachmentContainer.getNumColumns();

        ArrayList<LocalAttachmentModel> localAttachmentModels = new ArrayList<>(selectedItems.size());
        // The result follows the HashSet's iteration order, not grid order.
        for (int selectedItemPos : selectedItems) {
            localAttachmentModels.add((LocalAttachmentModel) attachmentAdapter.getItem(selectedItemPos - headersTotal));
        }

        return localAttachmentModels;
    }

    /**
     * The set is created first because the selection checker and the listeners read it, and the
     * adapter must exist before the menu events and the grid use it.
     */
    private void setupAttachments() {
        selectedItems = new HashSet<>();
        setupAdapter();
        setupAttachmentMenuEvents();
        setupAttachmentContainer();
    }

    private void setupAttachmentContainer() {
        attachmentContainer.addHeaderView(formContent);
        attachmentContainer.setAdapter(attachmentAdapter);
        attachmentContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectionMode) {
                    onItemClickedInSelectionMode(view, position);

                } else {
                    // Skips the header cell at position 0 and entries whose id is -1; with 3
                    // columns and one header, position 4 opens item 1.
                    if (id != -1 && position != 0) {
                        int headersTotal = attachmentContainer.getHeaderViewCount() * attachmentContainer.getNumColumns();
                        int itemPosition = position - headersTotal;
                        openAttachment(itemPosition);
                    }
                }
            }
        });

        attachmentContainer.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!selectionMode) {
                    // Starts a drag; onActionDrop decides whether it stays a move or becomes a
                    // selection.
                    attachmentContainer.startEditMode(position);
                    longClickItemPosition = position; // needed onActionDrop

                } else {
                    onItemClickedInSelectionMode(view, position);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

        attachmentContainer.setOnDropListener(new DynamicGridWithHeaderAndFooter.OnDropListener() {
            @Override
            public void onActionDrop(boolean fromEdit) {
                attachmentContainer.stopEditMode();
                // A drop with fromEdit false is what turns a long press into selection mode;
                // otherwise the drop only ends the drag.
                if (!fromEdit) {
                    int headersTotal = attachmentContainer.getHeaderViewCount() * attachmentContainer.getNumColumns();
                    int itemPos = longClickItemPosition - headersTotal;
                    LocalAttachmentModel droppedItem = (LocalAttachmentModel) attachmentAdapter.getItem(itemPos);

                    // Only image attachments start selection mode.
                    if (droppedItem.mimeType.startsWith("image")) {
                        selectedItems.clear();
                        selectedItems.add(longClickItemPosition);
                        selectionMode = true;

                        // Child views are indexed from the first visible position, so the grid
                        // position is shifted by it; the cell may be off-screen, hence the null
                        // check.
                        View childView = attachmentContainer.getChildAt(longClickItemPosition - attachmentContainer.getFirstVisiblePosition());
                        if (childView != null) {
                            selectAttachmentView(childView);
                        }

                        updateAttachmentsToSelectionMode();
                        registerAttachmentsListener.onSelectionModeStarted();

                        // When the grid is at its bottom and updateMobileView returns true, a
                        // layout listener realigns the hover cell's vertical bounds on each later
                        // layout change.
                        if (attachmentContainerHasReachedItBottom()) {
                            boolean scrollToBottom = attachmentContainer.updateMobileView();

                            if (scrollToBottom) {
                                attachmentContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                    @Override
                                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                        attachmentContainer.updateHoverCellBoundsVerticalPosition();
                                    }
                                });
                            }
                        }


                    }
                }
            }
        });

        attachmentContainer.setOnEditModeChangeListener(new DynamicGridWithHeaderAndFooter.OnEditModeChangeListener() {
            @Override
            public void onEditModeChanged(boolean current) {
                // Entering edit mode drops any earlier selection.
                if (current) {
                    selectedItems.clear();
                }
            }
        });

        attachmentContainer.setWobbleInEditMode(false);
    }

    private void setupAdapter() {
        ArrayList<LocalAttachmentModel> localAttachmentModelList = new ArrayList<>();
        ISelectionChecker selectionChecker = new ISelectionChecker() {
            @Override
            public boolean isSelected(int position) {
                // The adapter asks with its own index, so the header cell count is added to
                // compare with grid positions: with 3 columns and one header, item 0 checks
                // position 3.
                int selectionPositionAdjustment = position + attachmentContainer.getHeaderViewCount() * attachmentContainer.getNumColumns();
                return selectedItems.contains(selectionPositionAdjustment);
            }
        };

        // Receives the grid as well, which onCreateView has already bound.
        attachmentAdapter = new AttachmentDynamicAdapter(getActivity(), localAttachmentModelList, selectionChecker, presenter, attachmentContainer);
    }

    /**
     * Context menu positions are adapter indices and are passed on unchanged.
     */
    private void setupAttachmentMenuEvents() {
        attachmentAdapter.setOnOpenAttachmentClickListener(new AttachmentDynamicAdapter.OnContextMenuItemClick() {
            @Override
            public void onClick(int position) {
                openAttachment(position);
            }
        });

        attachmentAdapter.setOnRotateLeftAttachmentClickListener(new AttachmentDynamicAdapter.OnContextMenuItemClick() {
            @Override
            public void onClick(int position) {
                onRotate(position, ImageUtils.ROTATE_LEFT_ANGLE);
            }
        });

        attachmentAdapter.setOnRotateRightAttachmentClickListener(new AttachmentDynamicAdapter.OnContextMenuItemClick() {
            @Override
            public void onClick(int position) {
                onRotate(position, ImageUtils.ROTATE_RIGHT_ANGLE);
            }
        });
    }

    /**
     * Rotates one attachment outside selection mode. The host is told that rotation started; on
     * success the model's paths point to the new file and the visible cell showing it is reloaded,
     * while onFailure leaves the model unchanged.
     */
    private void onRotate(int position, float angle) {
        registerAttachmentsListener.onAttachmentRotationStarted();
        final LocalAttachmentModel model = (LocalAttachmentModel) attachmentAdapter.getItem(position);

        ImageUtils.rotateAndSaveImageAsync(model.realPath, model.fileName, Environment.DIRECTORY_PICTURES, angle, new ImageRotatorTask.OnImageRotatedListener() {
            @Override
            public void onSuccess(String newFilePath) {
                model.realPath = newFilePath;
                model.uriPath = "file://" + newFilePath;

                updateRotatedAttachment(model.uriPath);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Reloads only the first visible cell whose model now has this uriPath, then stops searching.
     */
    private void updateRotatedAttachment(String filePath) {
        registerAttachmentsListener.onAttachmentsRotated();

        for (int i = 0; i < attachmentContainer.getChildCount(); i++) {
            View view = attachmentContainer.getChildAt(i);
            if (view == null) break;
            AttachmentDynamicAdapter.AttachmentViewHolder holder = (AttachmentDynamicAdapter.AttachmentViewHolder) view.getTag();
            if (holder != null) {
                LocalAttachmentModel currAttachModel = (LocalAttachmentModel) attachmentAdapter.getItem(holder.getPosition());
                if (currAttachModel.uriPath.equals(filePath)) {
                    ImageViewImageListener imageViewImageListener = new ImageViewImageListener(holder.getImageView());
                    SimpleImageViewImageListener simpleImageViewImageListener = new SimpleImageViewImageListener(holder.getImageView());
                    presenter.getImage(currAttachModel.uriPath, holder.getImageView(), imageViewImageListener, simpleImageViewImageListener);
                    break;
                }
            }
        }
    }

    /**
     * Opens the gallery on the full list of uriPaths at the given adapter index; callers pass an
     * adapter index, not a grid position.
     */
    private void openAttachment(int itemPosition) {
        Activity activity = getActivity();
        activity.startActivity(GalleryActivity.getIntent(activity, getPaths(attachmentAdapter.getItems()), itemPosition));
    }

    /**
     * Each adapter item is cast to LocalAttachmentModel, and the order matches the adapter so
     * itemPosition lines up.
     */
    private ArrayList<String> getPaths(List<Object> items) {
        ArrayList<String> filePaths = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            filePaths.add(((LocalAttachmentModel) items.get(i)).uriPath);
        }
        return filePaths;
    }

    /**
     * Toggles one grid position and reports the new count each time; removing the last selection
     * leaves selection mode.
     */
    private void onItemClickedInSelectionMode(View view, int position) {
        if (!selectedItems.contains(position)) {
            selectedItems.add(position);
            registerAttachmentsListener.updateSelectionCount(selectedItems.size());
            selectAttachmentView(view);

        } else {
            // Set has only remove(Object), so the int is boxed and removed by value, not by index.
            selectedItems.remove(position);
            registerAttachmentsListener.updateSelectionCount(selectedItems.size());
            deselectAttachmentView(view);

            if (selectedItems.size() == 0) {
                registerAttachmentsListener.onSelectionModeStopped();
                stopSelectionMode();
            }
        }
    }

    private boolean attachmentContainerHasReachedItBottom() {
        // True when scrollY minus the grid's height is no more than the threshold.
        return attachmentContainer.getScrollY() - attachmentContainer.getHeight() <= bottomIsReachedThreshold;
    }

    private void deselectAttachmentView(View view) {
        AttachmentDynamicAdapter.AttachmentViewHolder holder = (AttachmentDynamicAdapter.AttachmentViewHolder) view.getTag();
        if (holder != null) {
            // Restores the normal selector background and hides the selected marker.
            holder.getSelectionHolder().setBackground(getResources().getDrawable(R.drawable.simple_selector));
            holder.hideSelectedInformation();
        }
    }

    private void selectAttachmentView(View view) {
        AttachmentDynamicAdapter.AttachmentViewHolder holder = (AttachmentDynamicAdapter.AttachmentViewHolder) view.getTag();
        if (holder != null) {
            // Overlays a translucent gray background and shows the selected marker.
            holder.getSelectionHolder().setBackgroundColor(getResources().getColor(R.color.trans_gray));
            holder.showSelectedInformation();
        }
    }

    /**
     * Disables the more button on visible cells only, then tells the adapter to switch mode as
     * well.
     */
    private void updateAttachmentsToSelectionMode() {
        for (int i = 0; i < attachmentContainer.getChildCount(); i++) {
            View view = attachmentContainer.getChildAt(i);
            if (view == null) break;
            AttachmentDynamicAdapter.AttachmentViewHolder holder = (AttachmentDynamicAdapter.AttachmentViewHolder) view.getTag();

            if (holder != null) {
                if (holder.getMoreView() != null) {
                    holder.getMoreView().setClickable(false);
                }
            }
        }

        attachmentAdapter.setSelectionMode(true);
    }

    private void updateAttachmentsToNormalMode() {
        // One drawable is fetched and then set on every visible cell in the loop.
        Drawable background = getResources().getDrawable(R.drawable.simple_selector);

        for (int i = 0; i < attachmentContainer.getChildCount(); i++) {
            View view = attachmentContainer.getChildAt(i);
            if (view == null) break;
            AttachmentDynamicAdapter.AttachmentViewHolder holder = (AttachmentDynamicAdapter.AttachmentViewHolder) view.getTag();

            if (holder != null) {
                if (holder.getSelectionHolder() != null && holder.getMoreView() != null) {
                    holder.getSelectionHolder().setBackground(background);
                    holder.getMoreView().setClickable(true);
                }
            }
        }

        attachmentAdapter.setSelectionMode(false);
    }

    /**
     * Option 0 starts the gallery pick flow and option 1 the camera flow, each through its
     * permission check.
     */
    private void setupClickOnPlaceholder() {
        attachmentImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.document_option_images_dialog))
                        .setItems(R.array.images_options, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        onAddImageSelected();
                                        break;
                                    case 1:
                                        attachmentCreateImageMethod();
                                        break;
                                }
                            }
                        });
                builder.create();
                builder.show();
            }
        });
    }

    @Override
    public void startImageCapture(Uri capturedURI) {
        // Started from the activity, so the result goes to the activity's onActivityResult under
        // REQUEST_IMAGE_OPTION_CAPTURE; EXTRA_OUTPUT tells the camera app to write to capturedURI.
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedURI);
        getActivity().startActivityForResult(captureIntent, REQUEST_IMAGE_OPTION_CAPTURE);
    }

    private void attachmentAddImageMethod() {
        // Asks for any image type and allows several picks; when no app can handle the intent,
        // nothing happens.
        Intent addImageIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        addImageIntent.setType("image/*");
        addImageIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        if (addImageIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivityForResult(Intent.createChooser(addImageIntent, getResources().getString(R.string.action_attachment_image_add)),
                    REQUEST_IMAGE_PICK);
        }

    }

    private void onAddImageSelected() {
        // Runtime permissions exist from Android 6.0 (API 23); below that the picker opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkForStoragePermission();
        } else {
            attachmentAddImageMethod();
        }
    }

    private void attachmentCreateImageMethod() {
        // Below API 23 the camera flow starts at once through the presenter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkForCameraPermission();
        } else {
            presenter.onCreateImageClick();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkForCameraPermission() {
        // If the camera permission is already held, capture starts at once; otherwise it is
        // requested, and onRequestPermissionsResult continues the flow once it is granted.
        boolean requestCAMPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;

        String[] permissionList = null;
        if (requestCAMPermission) {
            permissionList = new String[]{Manifest.permission.CAMERA};

        } else {
            presenter.onCreateImageClick();
        }

        if (permissionList != null) {
            requestPermissions(permissionList, CAM_PERMISSION_REQUEST);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkForStoragePermission() {
        // Same pattern as the camera check: a held permission opens the picker now, otherwise the
        // request result decides.
        boolean requestStoragePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        String[] permissionList = null;

        if (requestStoragePermission) {
            permissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

        } else {
            attachmentAddImageMethod();
        }

        if (permissionList != null) {
            requestPermissions(permissionList, STORAGE_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, since each request asks for one permission; a denial
        // or an empty result, which an interrupted request gives, does nothing.
        switch (requestCode) {
            case CAM_PERMISSION_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.onCreateImageClick();
                }
                break;
            case STORAGE_PERMISSION_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    attachmentAddImageMethod();
                }
                break;
        }
    }

}

/*
 * Shows one page after another of document search results in a ListView, with thumbnails,
 * favourite stars and pull-to-refresh. The lifecycle sets things up in a fixed order. onAttach
 * requires an ActionListener host. onCreateView binds the views. onActivityCreated gets the
 * favourites wrapper and key, then builds the presenter and adapter. onStart gives the presenter
 * its spice manager and asks for data. The presenter then drives the screen through the
 * IDocumentSearchResultsView callbacks. The inner adapter draws rows, loads missing thumbnails
 * through the presenter, and writes favourite toggles straight to the favourites wrapper under
 * keyId.
 */
package zalnozo.vdesk.Modules.Search;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Common.IImageListener;
import zalnozo.vdesk.Controls.EndlessScrollListener;
import zalnozo.vdesk.Database.FavouritesKeyManager;
import zalnozo.vdesk.Database.IFavouritesNewWrapper;
import zalnozo.vdesk.Database.IImageWrapperProvider;
import zalnozo.vdesk.Database.IImagesWrapper;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.BaseSpiceFragment;
import zalnozo.vdesk.VDeskApplication;

public class DocumentSearchResultsFragment extends BaseSpiceFragment implements IDocumentSearchResultsView, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle keys that initializeArguments writes and initializePresenterWithArguments reads back.
     */
    private static String documentTypeIdTag = "documentTag";
    private static String searchParamsTag = "typesTag";
    /**
     * Static, so it is shared by every fragment instance; each new DocumentViewHolder takes the
     * next value.
     */
    private static int counter = 0;

    public static final String DOCUMENT_SEARCH_RESULTS_FRAGMENT_TYPE = "DocumentSearchFragment";

    protected @BindView(R.id.noItemsTextView) View noItemsView;
    protected @BindView(R.id.progressBar) View progressBar;
    protected @BindView(R.id.dataContainer) ListView documentContainer;
    protected @BindView(R.id.swipeRefresh) SwipeRefreshLayout swipeRefresh;

    private MyAdapter adapter;
    private Tracker googleTracker;

    private IDocumentSearchResultsPresenter presenter;
    private ActionListener actionListener;
    private IFavouritesNewWrapper favouritesWrapper;
    private Long keyId;
    private AnimationAdapter animationAdapter;
    /**
     * getArguments is never null here because the constructor always installs an empty Bundle.
     * Parcels.wrap turns the map into a Parcelable the Bundle can hold.
     */
    private static void initializeArguments(Fragment fragment, int documentTypeId, Map<String, String> searchParams){
        Bundle args = fragment.getArguments();
        args.putInt(documentTypeIdTag, documentTypeId);
        args.putParcelable(searchParamsTag, Parcels.wrap(searchParams));
    }

    /**
     * Use this rather than the bare constructor, so the presenter gets a document type and search
     * parameters.
     */
    public static DocumentSearchResultsFragment getInstance(int documentTypeId, Map<String, String> searchParams){
        DocumentSearchResultsFragment fragment = new DocumentSearchResultsFragment();

        initializeArguments(fragment, documentTypeId, searchParams);

        return fragment;
    }

    public DocumentSearchResultsFragment(){
        Bundle args = new Bundle();

        // An empty Bundle lets initializeArguments write into getArguments without a null check.
        setArguments(args);
    }

    private void initializePresenterWithArguments(){
        Bundle args = getArguments();
        // The searchParams map and documentTypeId come from getInstance; a fragment made with the
        // bare constructor has neither and unwraps nothing.
        Map<String, String> searchParams = Parcels.unwrap(args.getParcelable(searchParamsTag));
        int documentTypeId = args.getInt(documentTypeIdTag);

        // The host activity must also implement IImageWrapperProvider or this cast throws
        // ClassCastException. keyId must already be set by onActivityCreated: Long.toString
        // unboxes it, and a null keyId throws NullPointerException.
        IImagesWrapper imagesWrapper = ((IImageWrapperProvider) getActivity()).getImagesWrapper();
        presenter = new DocumentSearchResultsPresenter(this, searchParams, imagesWrapper, favouritesWrapper, Long.toString(keyId), documentTypeId);
    }

    @Override
    public void onAttach(Activity context) {
        try{
            // Cast once at attach time so a wrong host fails immediately rather than on the first
            // row click.
            actionListener = (ActionListener)context;
        } catch (ClassCastException e){
            // Rethrown with a message naming the activity and the interface it lacks.
            throw new ClassCastException(context.toString() + " must implement " + ActionListener.class.getName());
        }

        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_results, container, false);
        ButterKnife.bind(this, view);

        // Views must be bound before the swipe layout is configured below, because ButterKnife
        // fills swipeRefresh.
        googleTracker = ((VDeskApplication) getActivity().getApplication()).getDefaultTracker();

        initializeSwipeRefreshLayout();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hosting activity must be SearchActivity. The wrapper and key must exist before the
        // presenter is built and before any star is tapped.
        favouritesWrapper = ((SearchActivity)getActivity()).getFavouritesWrapper();

        FavouritesKeyManager keyManager = new FavouritesKeyManager(favouritesWrapper);
        // Looks up the favourites key for the current user and server, creating it if absent; the
        // row listeners reuse it as a string.
        keyId = keyManager.getOrInsertFavouriteKey(Commons.userName, Commons.ServerAddress);

        initializePresenterWithArguments();
        initializeDocumentContainer();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The spice manager is handed over before any request is made. Both requests run on every
        // start, not only the first.
        presenter.setSpiceManager(getSpiceManager());
        presenter.getNewDocuments();
        presenter.requestData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A screen-view hit is sent on every resume, including returns from other screens.
        googleTracker.setScreenName("Search Document Result");
        googleTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void initializeDocumentContainer() {
        adapter = new MyAdapter();
        // The list gets the animation wrapper, not MyAdapter itself, so new rows swing in from the
        // bottom; resetDocumentsAnimation resets this wrapper.
        animationAdapter = new SwingBottomInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(documentContainer);
        documentContainer.setAdapter(animationAdapter);
        documentContainer.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // page and totalItemsCount are ignored; each scroll near the end just asks the
                // presenter for more documents.
                presenter.getNewDocuments();
            }
        });
    }

    private void initializeSwipeRefreshLayout(){
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorPrimary));
        // Pull-to-refresh stays off until the presenter calls enableRefreshOnSwipe.
        swipeRefresh.setEnabled(false);
    }

    @Override
    public void addNewItems(List<SearchDocumentModel> documents) {
        // Appends to the rows already shown, so the list grows page by page.
        adapter.addNewItems(documents);
        adapter.notifyDataSetChanged();

        // The check runs on the total after appending, so the message appears only when the whole
        // list is still empty, not when a later page is empty.
        if (adapter.getCount() == 0){
            showNoItemsMessage();
        }
    }

    private void showNoItemsMessage() {
        // Fades the message in to full opacity; nothing in this class fades it back out.
        ObjectAnimator anim = ObjectAnimator.ofFloat(noItemsView, View.ALPHA, 1.0f);
        anim.setDuration(getActivity().getResources().getInteger(R.integer.default_animation_time_medium));
        anim.start();
    }

    public void updateDocument(int id, boolean isFavourite){
        // Only rows currently on screen are updated; see updateFavourite.
        adapter.updateFavourite(documentContainer, id, isFavourite);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void enableRefreshOnSwipe() {
        swipeRefresh.setEnabled(true);
    }

    @Override
    public void removeDocuments() {
        adapter.removeItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void resetDocumentsAnimation() {
        animationAdapter.reset();
    }

    @Override
    public void hideProgressOnSwipe() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void showUnexpectedErrorMessage(String error) {
        // Prefixes the localized generic message, giving "<message>:\n<error>".
        error = getResources().getString(R.string.unknown_error_message) + ":\n" + error;
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRefresh() {
        presenter.resetDocuments();
    }

    /**
     * Owns the list of loaded documents. getItemId returns the position, so ids are not stable
     * across removeDocuments.
     */
    class MyAdapter extends BaseAdapter {
        private List<SearchDocumentModel> documents;
        private Activity activity;
        private int animationDuration;

        public MyAdapter(){
            documents = new ArrayList<>();
            // Built in onActivityCreated, so getActivity is non-null here; the activity is kept
            // for inflating rows and posting image results.
            activity = getActivity();
            animationDuration = activity.getResources().getInteger(R.integer.default_animation_time_medium);
        }

        public void addNewItems(List<SearchDocumentModel> documents) {
            this.documents.addAll(documents);
        }

        public void removeItems(){
            documents.clear();
        }

        @Override
        public int getCount() {
            return documents.size();
        }

        @Override
        public Object getItem(int i) {
            return documents.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View row, ViewGroup viewGroup) {
            final DocumentViewHolder viewHolder;
            if(row == null){
                LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the list supplies its own layout params.
                row = inflater.inflate(R.layout.search_document_result, null);

                viewHolder = new DocumentViewHolder();

                viewHolder.idText = (TextView)row.findViewById(R.id.text1);
                viewHolder.dateText = (TextView)row.findViewById(R.id.text2);
                viewHolder.descriptionText = (TextView)row.findViewById(R.id.text3);
                viewHolder.imageView = (ImageView)row.findViewById(R.id.thumbnail);
                viewHolder.star = (ImageView)row.findViewById(R.id.star);
                viewHolder.imageForeground = row.findViewById(R.id.thumbnailForeground);

                // The star's tag holds its favourite state as a Boolean; the click listener reads
                // it.
                viewHolder.star.setTag(false);

                row.setTag(viewHolder);
            } else {
                viewHolder = (DocumentViewHolder) row.getTag();
            }

            setupRow(row, viewHolder, position);

            return row;
        }

        private void setupRow(View row, final DocumentViewHolder viewHolder, final int position) {
            final SearchDocumentModel model = documents.get(position);

            // idText's tag holds the Integer id of the document last drawn in this row, while
            // model.id is a String, so equals is always false here and every call rebuilds the
            // row.
            if (!model.id.equals(viewHolder.idText.getTag())){
                // setupListener resets the star tag to false. The favourite branch below must run
                // after it to restore true for favourites.
                setupListener(row, viewHolder.star, model);

                viewHolder.idText.setText(model.id);
                // model.id must be a decimal integer or parseInt throws. This Integer tag lets the
                // image callback tell whether the row still shows the same document.
                viewHolder.idText.setTag(Integer.parseInt(model.id));
                viewHolder.dateText.setText(model.date);
                viewHolder.descriptionText.setText(model.description);

                if (model.favourite) {
                    viewHolder.star.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_yellow));
                    viewHolder.star.setTag(true);
                } else if (!model.favourite){
                    viewHolder.star.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_outline_grey));
                    viewHolder.star.setTag(false);
                }

                // An empty imageHash means the document has no thumbnail, and the default drawable
                // is used instead.
                if (model.imageHash.length() > 0) {
                    Bitmap image = presenter.getImageFromCache(model.id);

                    if (image != null) {
                        viewHolder.imageView.setImageBitmap(image);

                        // A cached bitmap is shown at once. The zero-duration animations only snap
                        // the alpha if a previous fade left the row part-transparent.
                        if (viewHolder.imageView.getAlpha() != 1.0f){
                            viewHolder.imageView.animate().setDuration(0).alpha(1.0f).withLayer();
                            viewHolder.imageForeground.animate().setDuration(0).alpha(0.0f).withLayer();
                        }
                    } else {
                        // Pending fades are cleared so they can't override the reset alphas. The
                        // image stays hidden behind the opaque foreground until its bitmap
                        // arrives.
                        viewHolder.imageView.clearAnimation();
                        viewHolder.imageForeground.clearAnimation();

                        viewHolder.imageView.setAlpha(0f);
                        viewHolder.imageForeground.setAlpha(1f);

                        // docId and the holder are captured now. The callback compares docId
                        // against the holder's current tag, because the row may be recycled before
                        // the bitmap arrives.
                        IImageListener imageListener = new IImageListener() {
                            private int docId = Integer.parseInt(model.id);
                            private DocumentViewHolder documentViewHolder = viewHolder;

                            @Override
                            public void resultBitmap(final Bitmap bitmap) {
                                // Views may only be touched on the UI thread, so the result is
                                // posted there before being applied.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Skip the bitmap if the row has been recycled for another document
                                        if (docId == (int) documentViewHolder.idText.getTag()){
                                            documentViewHolder.imageView.setImageBitmap(bitmap);
                                            animateChange(documentViewHolder);
                                        }
                                    }
                                });
                            }
                        };

                        presenter.getImage(model.id, model.imageHash, position, imageListener);
                    }
                } else {
                    Drawable image = activity.getResources().getDrawable(R.drawable.zalnozo);
                    viewHolder.imageView.setImageDrawable(image);

                    // No duration is set, so the fade uses the view animator's default length.
                    viewHolder.imageView.animate().alpha(1).withLayer();
                    viewHolder.imageForeground.animate().alpha(0).withLayer();
                }
            }
        }

        private void setupListener(View row, ImageView imageView, final SearchDocumentModel model){
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row clicks pass the parsed numeric id to the host activity.
                    actionListener.navigateToDocument(Integer.parseInt(model.id));
                }
            });
            imageView.setTag(false);
            // The star's Boolean tag is the current state. Example: tag false, tap,
            // addFavouriteDocument, star yellow, tag true. Note that add takes (document, key)
            // while remove takes (key, document).
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageView imageView = (ImageView)view;
                    boolean isFavourite = (boolean)imageView.getTag();

                    if (!isFavourite){
                        favouritesWrapper.addFavouriteDocument(model.id, Long.toString(keyId));
                        setFavourite(imageView, model);
                    } else {
                        favouritesWrapper.removeDocumentFavourite(Long.toString(keyId), model.id);
                        setNotFavourite(imageView, model);
                    }

                    // Repeats the tag already written by setFavourite or setNotFavourite; both
                    // leave it as !isFavourite.
                    imageView.setTag(!isFavourite);
                }
            });
        }

        private void setFavourite(ImageView view, SearchDocumentModel document){
            view.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_yellow));
            view.setTag(true);
            // The model is updated too, so the row keeps the right star when it is redrawn after
            // scrolling.
            document.favourite = true;
        }

        private void setNotFavourite(ImageView view, SearchDocumentModel document){
            view.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.star_outline_grey));
            view.setTag(false);
            document.favourite = false;
        }

        private void animateChange(DocumentViewHolder holder){
            // Clearing first stops an earlier fade on the recycled row from fighting this one.
            holder.imageView.clearAnimation();
            holder.imageForeground.clearAnimation();

            // Cross-fades the loaded image in and the foreground out over the medium animation
            // time.
            holder.imageView.animate().setDuration(animationDuration).alpha(1).withLayer();
            holder.imageForeground.animate().setDuration(animationDuration).alpha(0).withLayer();
        }

        public void updateFavourite(AbsListView listView, int id, boolean isFavourite){
            // Walks only the attached child views, so documents scrolled off screen keep their old
            // model value until shown again.
            for(int i = 0; i < listView.getChildCount(); i++){
                View row = listView.getChildAt(i);

                DocumentViewHolder holder = (DocumentViewHolder)row.getTag();

                // Matches on the displayed id text, which setupRow set from model.id.
                if (holder.idText.getText().toString().equals(Integer.toString(id))){
                    SearchDocumentModel document = findDocumentModel(id);

                    if (isFavourite){
                        setFavourite(holder.star, document);
                    } else {
                        setNotFavourite(holder.star, document);
                    }
                }
            }
        }

        /**
         * Linear search returning the first document whose string id matches, or null if none
         * does.
         */
        private SearchDocumentModel findDocumentModel(int id){
            String strId = Integer.toString(id);

            for(int i = 0; i < documents.size(); i++){
                if (documents.get(i).id.equals(strId)){
                    return documents.get(i);
                }
            }

            return null;
        }
    }

    class DocumentViewHolder{
        public int id;
        public TextView idText, dateText, descriptionText;
        public ImageView imageView, star;
        public View imageForeground;

        public DocumentViewHolder(){
            // Each holder gets the next value of the static counter, so numbering continues across
            // fragments.
            id = counter++;
        }
    }

    @Override
    public void onDestroy() {
        // The favourites connection is closed before the fragment is torn down.
        favouritesWrapper.closeConnection();
        super.onDestroy();
    }

    /**
     * The hosting activity must implement this; onAttach enforces it.
     */
    public interface ActionListener{
        void navigateToDocument(int id);
    }
}

/*
 * Fragment that lists document types for a search filter and picks the presenter from its
 * arguments: option types with row keys when the item comes from a document, and plain id/name
 * types otherwise. The presenter is created in onCreate and the list adapter in onCreateView. In
 * onStart the fragment releases a permit and then hands over the SpiceManager, which lets the
 * presenter's result reach setupTypes. setupTypes can put a "search all" entry at the top before
 * the items go to the adapter and the appearance animation is reset.
 */
package zalnozo.vdesk.Modules.Search.Types;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.Collection;

import zalnozo.vdesk.Common.ParcelableKeyValueInt;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.BaseSpiceFragment;

public class DocumentTypesFragment extends BaseSpiceFragment implements IDocumentTypesView {
    @BindView(R.id.typeContainer)
    protected ListView typeContainer;
    @BindView(R.id.progressBar)
    protected View progressBar;

    private IDocumentTypesPresenter presenter;
    private DocumentAdapter adapter;

    /**
     * When true, setupTypes adds a "search all" entry with data noId at position 0.
     */
    private boolean defaultTypeEnabled = false;
    private String permission;
    private SwingBottomInAnimationAdapter animationAdapter;
    /**
     * Chooses DocumentOptionTypesPresenter when true and DocumentTypesPresenter when false.
     */
    private boolean itemFromDocument = false;

    private static String defaultTypeTag = "defaultType";
    private static String permissionTag = "permission";
    private static String itemFromDocumentTag = "scan";

    /**
     * Data value of the "search all" entry, so receivers can tell it apart from real type ids.
     */
    public static int noId = -1;
    public static final String DOCUMENT_TYPES_FRAGMENT_MANAGER_TAG = "DocumentTypesFragment";

    public DocumentTypesFragment() {
        // An empty Bundle means parseExtras still works when the system recreates the fragment
        // without getInstance: booleans read false and the permission reads null.
        setArguments(new Bundle());
    }

    public static DocumentTypesFragment getInstance(boolean defaultEnabled, String permission,
                                                    boolean itemFromDocument) {
        DocumentTypesFragment fragment = new DocumentTypesFragment();
        Bundle extras = getInitializedExtras(defaultEnabled, permission, itemFromDocument);
        // Replaces the empty Bundle set by the constructor.
        fragment.setArguments(extras);
        return fragment;
    }

    private static Bundle getInitializedExtras(boolean defaultEnabled, String permission,
                                               boolean itemFromDocument) {
        Bundle extras = new Bundle();
        extras.putBoolean(defaultTypeTag, defaultEnabled);
        extras.putString(permissionTag, permission);
        extras.putBoolean(itemFromDocumentTag, itemFromDocument);
        return extras;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read before the presenter is chosen, since itemFromDocument and
        // permission decide which presenter is built.
        parseExtras();
        if (itemFromDocument) {
            presenter = new DocumentOptionTypesPresenter(this, permission);
        } else {
            presenter = new DocumentTypesPresenter(this, permission);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document_types, container, false);
        ButterKnife.bind(this, view);
        // Relies on onCreate having built the presenter, because initializeListView asks it for
        // the adapter.
        initializeListView();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The permit is released before setSpiceManager can start a request, so a result that
        // arrives quickly never waits on an empty semaphore; each onStart adds one permit.
        presenter.requestData();
        presenter.setSpiceManager(getSpiceManager());
    }

    private void parseExtras() {
        Bundle extras = getArguments();
        defaultTypeEnabled = extras.getBoolean(defaultTypeTag);
        permission = extras.getString(permissionTag);
        itemFromDocument = extras.getBoolean(itemFromDocumentTag);
    }

    @Override
    public void setupTypes(Collection models) {
        // Hidden again here since setupTypes can be reached from cached or reattached results.
        progressBar.setVisibility(View.GONE);
        if (defaultTypeEnabled) {
            ((ArrayList<ParcelableKeyValueInt>)models).add(0, getDefaultType());
        }

        presenter.addItemsToAdapter(models);
        // Resets the animation adapter's state so the newly added rows play the swing-in
        // animation.
        animationAdapter.reset();
    }

    @Override
    public void showUnexpectedErrorMessage(String errorMessage) {
        // Results may arrive after the fragment has been detached, when getActivity returns null,
        // so the toast is skipped then.
        if (getActivity() != null) {
            String unknownErrorMessage =
                    getActivity().getResources().getString(R.string.unknown_error_message);
            // The localized "unknown error" text and the server or exception message are joined
            // with a colon and a newline.
            String toastText = unknownErrorMessage + ":\n" + errorMessage;
            Toast.makeText(getActivity(), toastText, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private ParcelableKeyValueInt getDefaultType() {
        ParcelableKeyValueInt keyValueInt = new ParcelableKeyValueInt();
        // Calls getActivity without a null check, so this must only run while the fragment is
        // attached.
        keyValueInt.name = getActivity().getResources().getString(R.string.search_all);
        keyValueInt.data = noId;
        return keyValueInt;
    }

    private void initializeListView() {
        adapter = presenter.getAdapter(getActivity());
        // The presenter's adapter is wrapped so rows animate in from the bottom; the ListView
        // holds the wrapper, not the inner adapter.
        animationAdapter = new SwingBottomInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(typeContainer);
        typeContainer.setAdapter(animationAdapter);
    }

}

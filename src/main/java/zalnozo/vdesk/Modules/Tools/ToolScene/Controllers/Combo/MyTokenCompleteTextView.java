/*
 * A token entry field whose tokens are TokenViewModel objects and whose suggestions come from a
 * Filterable adapter. Tokens are built only from chosen suggestions, each drawn from the token
 * layout. Loose typed text after the last token is cleared when focus leaves.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.Combo;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;

import com.tokenautocomplete.TokenCompleteTextView;

import zalnozo.vdesk.R;

public class MyTokenCompleteTextView extends TokenCompleteTextView<TokenViewModel> {

    public MyTokenCompleteTextView(Context context) {
        super(context);
        setup();
    }

    public MyTokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    /**
     * Both constructors run this: threshold 0, together with enoughToFilter returning true, lets
     * suggestions be filtered even with no text typed.
     */
    private void setup() {
        performBestGuess(false);
        allowCollapse(false);
        allowDuplicates(false);
        setThreshold(0);
        setDeletionStyle(TokenDeleteStyle.Clear);
    }

    /**
     * Reruns the adapter's filter on the text typed after the last token; the adapter must
     * implement Filterable or the cast fails.
     */
    public void performFiltering(){
        Filterable adapter = (Filterable) getAdapter();
        String currentText = currentCompletionText();
        adapter.getFilter().filter(currentText);
    }

    @Override
    protected View getViewForObject(TokenViewModel tokenViewModel) {
        if(tokenViewModel != null) {
            // Inflated against the parent for layout params but not attached; the tag carries the
            // token's value.
            ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.token_tools_combo, (ViewGroup) getParent(), false);
            TextView token = (TextView) view.findViewById(R.id.name);
            token.setText(tokenViewModel.getLabel());
            view.setTag(tokenViewModel.getValue());
            return view;
        }
        return null;
    }

    /**
     * Returns null for any typed text, so no object is built from text alone.
     */
    @Override
    protected TokenViewModel defaultObject(String completionText) {
        return null;
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if(!focused){
            clearCompletionText();
        }
    }

    /**
     * Keeps everything up to one character past the end of the last token span and deletes the
     * rest; e.g. a last span ending at 5 in text of length 9 removes characters 6 to 8. With no
     * tokens, the whole text is cleared.
     */
    public void clearCompletionText(){
        Editable text = getText();
        if(text != null){
            TokenImageSpan[] spans = text.getSpans(0, text.length(), TokenImageSpan.class);
            if (spans.length > 0) {
                int index = text.getSpanEnd(spans[spans.length-1])+1;
                if(index < text.length()) text.replace(index, text.length(), "");
            } else {
                text.clear();
            }
        }
    }
}

package zalnozo.vdesk.Modules.Task;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pins the parent's layout height around the child's layout transitions so that expanding and
 * collapsing settle at measured heights.
 */
public class ViewGroupTransitionManager {

    private View viewGroupParent;
    private ViewGroup viewGroup,viewGroupChild;
    private NecessaryVariables necessaryVariables = new NecessaryVariables();

    // requires 3 views: the parent whose layout params are adjusted, the view group whose height is checked
    // on collapse, and the child whose layout transition is observed
    public ViewGroupTransitionManager(View viewGroupParent,ViewGroup viewGroup,ViewGroup viewGroupChild) {
        this.viewGroupParent = viewGroupParent;
        this.viewGroup = viewGroup;
        this.viewGroupChild = viewGroupChild;
    }

    /**
     * Each click re-arms both transition callbacks, so one click is handled by at most one start
     * and one end.
     */
    public void onExpandButtonClick(){

        //Toggles the expanded state
        necessaryVariables.setIsExpanded(!necessaryVariables.isExpanded());

        //We allow the program to call onStartTransition
        necessaryVariables.setOnStartPermission(true);

        //We allow the program to call onEndTransition
        necessaryVariables.setOnEndPermission(true);

        //We operate only once
        if(!necessaryVariables.isInitialized()){

            //We set a listener
            setTransitionListener();

            //We keep the 'viewGroupParent.getHeight()' before the first expansion
            necessaryVariables.setHeightBeforeExpand(viewGroupParent.getHeight());

        }
    }

    private void onStartTransition(){
        if(necessaryVariables.isOnStartPermission()){

            //The view was expanded before, we need to adjust ourselves before the animation
            if(necessaryVariables.isExpanded() && necessaryVariables.getHeightAfterExpand() > 0){

                //We set the layout to its expanded height
                updateLayoutParams(necessaryVariables.getHeightAfterExpand());
            }

            //We avoid to call this function twice
            necessaryVariables.setOnStartPermission(false);
        }
    }

    private void onEndTransition(){
        if(necessaryVariables.isOnEndPermission()){

            //If it is not expanded
            if(!necessaryVariables.isExpanded()){
                //If its height is not bigger than it should be in its collapsed state
                if(viewGroup.getHeight() <= necessaryVariables.getHeightBeforeExpand()){
                    //We force the layout to its height before it expands
                    updateLayoutParams(necessaryVariables.getHeightBeforeExpand());
                    //At the end of the transition, we avoid 'onEndTransition' to be handled twice.
                    necessaryVariables.setOnEndPermission(false);
                }

            }else{
                // If we have not caught the expanded height yet, we define the values for the expanded layout
                if(necessaryVariables.getHeightAfterExpand() <= 0){
                    // The first settled expanded height is stored and reused for every later
                    // expand.
                    necessaryVariables.setHeightAfterExpand(viewGroupParent.getHeight());
                    // Fixing the width together with the height stops the parent from resizing on
                    // later transitions.
                    updateLayoutParams(viewGroupParent.getWidth(), viewGroupParent.getHeight());

                }

                //At the end of the transition, we avoid 'onEndTransition' to be handled twice.
                necessaryVariables.setOnEndPermission(false);
            }
        }
    }

    private void setTransitionListener(){

        // This expects the child to have a LayoutTransition already; without one this call fails.
        viewGroupChild.getLayoutTransition().addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
                onStartTransition();
            }

            @Override
            public void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
                onEndTransition();
            }
        });

    }

    private void updateLayoutParams(int width, int height){
        ViewGroup.LayoutParams p = viewGroupParent.getLayoutParams();
        p.height = height;
        p.width = width;
        viewGroupParent.setLayoutParams(p);
    }

    private void updateLayoutParams(int height){
        ViewGroup.LayoutParams p = viewGroupParent.getLayoutParams();
        p.height = height;
        viewGroupParent.setLayoutParams(p);
    }

    public class NecessaryVariables{
        //Whether onStartTransition may run
        private boolean onStartPermission = false;

        //Whether onEndTransition may run
        private boolean onEndPermission = false;

        //It will hold the value of height that the "viewgroup" holds after the first expand
        private int heightAfterExpand = -1;

        //It will hold the value of height that the "viewgroup" holds before the first expand
        private int heightBeforeExpand = -1;

        //Current expanded state
        private boolean isExpanded = false;

        /**
         * The -1 starting value marks the state as not yet initialized; any measured height, even
         * 0, counts as set.
         */
        public boolean isInitialized() {
            return heightBeforeExpand >= 0;
        }


        public boolean isOnStartPermission() {
            return onStartPermission;
        }

        public void setOnStartPermission(boolean onStartPermission) {
            this.onStartPermission = onStartPermission;
        }

        public boolean isOnEndPermission() {
            return onEndPermission;
        }

        public void setOnEndPermission(boolean onEndPermission) {
            this.onEndPermission = onEndPermission;
        }

        public int getHeightAfterExpand() {
            return heightAfterExpand;
        }

        public void setHeightAfterExpand(int heightAfterExpand) {
            this.heightAfterExpand = heightAfterExpand;
        }

        public boolean isExpanded() {
            return isExpanded;
        }

        public void setIsExpanded(boolean expanded) {
            isExpanded = expanded;
        }

        public int getHeightBeforeExpand() {
            return heightBeforeExpand;
        }

        public void setHeightBeforeExpand(int heightBeforeExpand) {
            this.heightBeforeExpand = heightBeforeExpand;
        }
    }
}

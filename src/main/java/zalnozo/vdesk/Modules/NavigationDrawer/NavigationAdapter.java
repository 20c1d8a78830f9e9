/*
 * Fills an animated expandable navigation list whose groups are MenuGroupTuple entries and whose
 * children are each group's MenuItemModel items. For every child, an IGauAction is requested once
 * from the injected provider and cached in a SparseArray under a key built from the group and item
 * positions. A non-null action draws the row in black with a selector background and a click
 * listener that runs it, while a null action greys the row and removes the listener. View holders
 * kept in each row's tag remember the shown text, icon name and arrow state, so recycled rows are
 * touched only where values change. Data arrives through addItems.
 */
package zalnozo.vdesk.Modules.NavigationDrawer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Common.Icons.FontIcon;
import zalnozo.vdesk.Common.Icons.IconicFontDrawable;
import zalnozo.vdesk.Common.Icons.IconsMap;
import zalnozo.vdesk.Controls.AnimatedExpandableListView;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IToolExecutor;
import zalnozo.vdesk.Modules.NavigationDrawer.Interfaces.IMenuGauActionProvider;
import zalnozo.vdesk.R;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.MenuModel.SubModels.MenuItemModel;

public class NavigationAdapter
        extends AnimatedExpandableListView.AnimatedExpandableListAdapter
{

    //region ViewHolders
    class GroupViewHolder
    {
        private TextView textView;
        /**
         * Its tag holds a Boolean recording whether the up arrow is shown; expand and collapse
         * keep the tag and the drawable in step.
         */
        private ImageView imageView;

        public GroupViewHolder(View itemView)
        {
            this.textView = (TextView) itemView.findViewById(R.id.text);
            this.imageView = (ImageView) itemView.findViewById(R.id.image);
        }

        public void setText(String text)
        {
            // The tag is compared with the new text so an equal string skips setText; when no tag
            // is stored, the text is written directly and no tag is recorded.
            String existingText = ((String) textView.getTag());
            if (existingText != null)
            {
                if (!existingText.equals(text))
                {
                    textView.setText(text);
                    textView.setTag(text);
                }

            } else
                textView.setText(text);
        }

        public boolean isExpanded()
        {
            // A fresh view has no tag and counts as collapsed, so getGroupView swaps its arrow
            // only when the group is expanded.
            Boolean expanded = (Boolean) imageView.getTag();
            if (expanded != null)
            {
                return expanded;
            }
            return false;
        }

        public void expand()
        {
            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.arrow_up));
            imageView.setTag(true);
        }

        public void collapse()
        {
            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.arrow_down));
            imageView.setTag(false);
        }
    }

    class ChildViewHolder
    {
        private TextView textView;
        private ImageView imageView;
        /**
         * Mirrors the state last applied by setup, which runs on every bind.
         */
        private boolean active = true;
        private View itemView;

        public ChildViewHolder(View itemView)
        {
            this.itemView = itemView;
            this.textView = (TextView) itemView.findViewById(R.id.text);
            this.imageView = (ImageView) itemView.findViewById(R.id.image);
        }

        public void setText(String text)
        {
            String existingText = ((String) textView.getTag());
            if (existingText != null)
            {
                if (!existingText.equals(text))
                {
                    textView.setText(text);
                    textView.setTag(text);
                }

            } else
                textView.setText(text);
        }

        public void setTextActive(boolean active)
        {
            int color = active ? Color.BLACK : Color.GRAY;
            textView.setTextColor(color);
        }

        public void setImageActive(boolean active)
        {
            if (active)
                imageView.setColorFilter(Color.BLACK);
            else imageView.setColorFilter(Color.GRAY);
        }

        public void setBackgroundActive(boolean active)
        {
            if (active)
            {
                itemView.setBackground(itemView.getContext().getDrawable(R.drawable.selector));
            } else
            {
                // An empty BitmapDrawable replaces the selector, so an inactive row shows no
                // pressed or focused feedback.
                itemView.setBackground(new BitmapDrawable());
            }
        }

        public void setImage(String imageName, Drawable icon)
        {
            imageView.setImageDrawable(icon);
            // The icon name is kept as the tag so getRealChildView can skip rebuilding the font
            // drawable when a recycled row already shows the same icon.
            imageView.setTag(imageName);
        }

        public String getImageName()
        {
            return (String) imageView.getTag();
        }

        public boolean isActive()
        {
            return active;
        }

        public void setActive(boolean active)
        {
            this.active = active;
        }
    }
    //endregion

    private Context context;
    private NavigationFragment.INavigationListener navigationListener;
    private List<NavigationPresenter.MenuGroupTuple> models;
    private SparseArray<IGauAction> gauActionMap;
    private IMenuGauActionProvider gauActionProvider;

    //region ctor
    public NavigationAdapter(Context context, NavigationFragment.INavigationListener navigationListener, IMenuGauActionProvider gauActionProvider)
    {
        this.context = context;
        this.navigationListener = navigationListener;
        models = new ArrayList<>();
        this.gauActionProvider = gauActionProvider;
        gauActionMap = new SparseArray<>();
    }
    //endregion

    //region View getters
    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        NavigationPresenter.MenuGroupTuple parentTuple = (NavigationPresenter.MenuGroupTuple) getGroup(groupPosition);
        MenuItemModel model = parentTuple.getGroupModel().getItems().get(childPosition);
        ChildViewHolder holder;
        if (convertView == null)
        {
            // The holder is stored in the view's tag right after inflation, so recycled views skip
            // the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.navigation_child_item, null);

            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.setText(model.getName());

        // A new IconicFontDrawable is built from the icon map's glyph only when the icon name
        // differs, which avoids recreating drawables while scrolling.
        if (holder.getImageName() == null || !holder.getImageName().equals(model.getIcon()))
        {
            FontIcon icon = new FontIcon(IconsMap.getFontIconModel(model.getIcon()));
            IconicFontDrawable iconDrawable = new IconicFontDrawable(convertView.getContext(), icon);
            holder.setImage(model.getIcon(), iconDrawable);
        }

        // The cache key comes from the models' own position values, not from list indexes.
        setupActive(holder, model, convertView, generateChildUniqueId(parentTuple, model));

        return convertView;
    }

    private int generateChildUniqueId(NavigationPresenter.MenuGroupTuple parentTuple, MenuItemModel model)
    {
        // Group position 2 and item position 5 give 2005; keys stay distinct while item positions
        // lie between 0 and 999.
        return parentTuple.getGroupModel().getPosition() * 1000 + model.getPosition();
    }

    private void setupActive(ChildViewHolder holder, MenuItemModel model, View convertView, int id)
    {
        // SparseArray.get returns null both for a missing key and for a stored null, so indexOfKey
        // tells a cached inactive item apart from one the provider has not been asked about yet.
        if (containsKey(gauActionMap, id))
        {
            IGauAction gau = gauActionMap.get(id);
            if (gau == null)
                setup(convertView, holder, gau, false);
            else setup(convertView, holder, gau, true);
        } else
        {
            IGauAction gau = gauActionProvider.getGauAction(model);
            // A null result is cached too, so the provider is asked only once per key for the
            // adapter's lifetime.
            gauActionMap.put(id, gau);
            if (gau == null)
                setup(convertView, holder, gau, false);
            else
            {
                setup(convertView, holder, gau, true);
                setupOnClick(convertView, gau, true);
            }
        }
    }

    private boolean containsKey(SparseArray container, int key)
    {
        return container.indexOfKey(key) >= 0;
    }

    private void setup(View convertView, ChildViewHolder holder, final IGauAction gau, boolean active)
    {
        holder.setTextActive(active);
        holder.setImageActive(active);
        holder.setBackgroundActive(active);
        holder.setActive(active);
        // The listener is reset on every bind, because a recycled row could otherwise keep the
        // click action of the item it showed before.
        setupOnClick(convertView, gau, active);
    }

    private void setupOnClick(View convertView, final IGauAction gau, boolean active)
    {
        if (active)
        {
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Each click passes go a new executor whose isToolExecutingInitiator always
                    // returns true.
                    IToolExecutor toolExecutor = new IToolExecutor()
                    {
                        @Override
                        public boolean isToolExecutingInitiator()
                        {
                            return true;
                        }
                    };
                    gau.go(toolExecutor);
                }
            });
        } else
        {
            // With the listener cleared, taps on an inactive row run nothing, even though
            // isChildSelectable reports every child as selectable.
            convertView.setOnClickListener(null);
        }
    }

    @Override
    public int getRealChildrenCount(int groupPosition)
    {
        NavigationPresenter.MenuGroupTuple model = models.get(groupPosition);
        // The count comes from the same item list that getRealChildView and getChild index into.
        return model.getGroupModel().getItems().size();
    }

    @Override
    public int getGroupCount()
    {
        return models.size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return models.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return models.get(groupPosition).getGroupModel().getItems().get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        GroupViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.navigation_group_item, null);

            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The arrow drawable is reloaded only when the requested state differs from the one
        // recorded in the holder.
        if (isExpanded != holder.isExpanded())
        {
            if (isExpanded)
            {
                holder.expand();
            } else
            {
                holder.collapse();
            }
        }

        holder.setText(models.get(groupPosition).getGroupName());
        return convertView;
    }
    //endregion

    //region Ids
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Group 1, child 3 gives 104, while the group itself has id 100; the +1 keeps a first
        // child's id apart from its group's id.
        return groupPosition * 100 + childPosition + 1;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition * 100;
    }

    @Override
    public boolean hasStableIds()
    {
        // Ids are computed from positions rather than from the menu data, so they are not declared
        // stable.
        return false;
    }
    //endregion

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    public void addItems(List<NavigationPresenter.MenuGroupTuple> items)
    {
        // Items are appended after any already held; this method itself sends no data-set-changed
        // notification.
        models.addAll(items);
    }
}

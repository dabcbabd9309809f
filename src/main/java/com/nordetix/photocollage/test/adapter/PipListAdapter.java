/*
 * Shows three fixed template ids as numbered buttons in a RecyclerView. Each button carries its id
 * as a tag and uses one click listener supplied by the caller. That listener reads the tag to
 * learn which id was picked.
 */
package com.nordetix.photocollage.test.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nordetix.photocollage.R;

public class PipListAdapter extends RecyclerView.Adapter<PipListAdapter.ViewHolder> {
    private Context mContext;
    private View.OnClickListener mItemClickListener;
    /**
     * Fixed ids; getItemCount returns their length, so positions 0 to 2 map to 1, 2 and 6.
     */
    private int[] ids = new int[]{1, 2, 6};

    public PipListAdapter(Context context, View.OnClickListener itemClickListener) {
        mContext = context;
        mItemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with no parent, so the layout parameters set on its XML root are
        // not applied.
        View view = View.inflate(mContext, R.layout.item_pip, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Button button = ((Button) holder.mContent.findViewById(R.id.item_button));
        // The tag is the id boxed as an Integer, for example 6 at position 2, and the same id
        // becomes the button text.
        button.setTag(ids[position]);
        button.setOnClickListener(mItemClickListener);
        button.setText(ids[position] + "");
    }

    @Override
    public int getItemCount() {
        return ids.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mContent;

        public ViewHolder(View itemView) {
            super(itemView);
            mContent = itemView;
        }
    }
}

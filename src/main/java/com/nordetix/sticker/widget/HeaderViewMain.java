/*
 * Inflates a header of four cards into this table layout and turns a tap on any card into a
 * position for one listener: grid 0, scrap 1, single 2, more 3. The listener is set after
 * construction through setOnClickPos. Until then, or if it is set to null, taps are ignored.
 */
package com.nordetix.sticker.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;

import com.nordetix.photocollage.R;

public class HeaderViewMain extends TableLayout implements View.OnClickListener{

    public interface OnClickHeaderPos{
        public void clickHeaderPos(int pos);
    }

    private CardView mGridCard;
    private CardView mScrapCard;
    private CardView mSingleCard;
    private CardView mMoreCard;

    public void setOnClickPos(OnClickHeaderPos clickPos) {
        this.mClickPos = clickPos;
    }

    private OnClickHeaderPos mClickPos;

    public HeaderViewMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true puts the cards inside this view, so the findViewById
        // lookups below only work after this step.
        LayoutInflater.from(context).inflate(R.layout.activity_header_view,this,true);

         mGridCard = (CardView)findViewById(R.id.id_header_card_grid);
         mScrapCard = (CardView)findViewById(R.id.id_header_card_scrap);
         mSingleCard = (CardView)findViewById(R.id.id_header_card_single);
         mMoreCard = (CardView)findViewById(R.id.id_header_card_more);

        mGridCard.setOnClickListener(this);
        mScrapCard.setOnClickListener(this);
        mSingleCard.setOnClickListener(this);
        mMoreCard.setOnClickListener(this);
    }

    public HeaderViewMain(Context context) {
        this(context,null);
    }

    @Override
    public void onClick(View v){
        if (mClickPos == null) {
            return;
        }
        // Views with any other id fall through without a callback.
        switch (v.getId()){
            case R.id.id_header_card_grid:
                mClickPos.clickHeaderPos(0);
                break;
            case R.id.id_header_card_scrap:
                mClickPos.clickHeaderPos(1);
                break;
            case R.id.id_header_card_single:
                mClickPos.clickHeaderPos(2);
                break;
            case R.id.id_header_card_more:
                mClickPos.clickHeaderPos(3);
                break;
        }
    }
}

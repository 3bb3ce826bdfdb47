// Stand-in for yuyakaido's CardStackView 1.x (not served): shows the adapter's views from the top
// index on, top card in front (up to 3 cards); swipe() runs the given animators on the top card,
// then the next card comes to the top and onCardSwiped is called. A click on the top card calls
// onCardClicked. Dragging is left to the card views themselves.
package com.yuyakaido.android.cardstackview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.yuyakaido.android.cardstackview.internal.CardContainerView;

public class CardStackView extends FrameLayout {
    private static final int VISIBLE_COUNT = 3;
    private BaseAdapter adapter;
    private CardEventListener listener;
    private int topIndex;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showCards();
        }
    };

    public interface CardEventListener {
        void onCardDragging(float percentX, float percentY);

        void onCardSwiped(SwipeDirection direction);

        void onCardReversed();

        void onCardMovedToOrigin();

        void onCardClicked(int index);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        topIndex = 0;
        showCards();
    }

    public void setCardEventListener(CardEventListener listener) {
        this.listener = listener;
    }

    public int getTopIndex() {
        return topIndex;
    }

    public CardContainerView getTopView() {
        return (CardContainerView) getChildAt(getChildCount() - 1);
    }

    public void swipe(final SwipeDirection direction, AnimatorSet cardAnimator, AnimatorSet overlayAnimator) {
        cardAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                topIndex++;
                showCards();
                if (listener != null) {
                    listener.onCardSwiped(direction);
                }
            }
        });
        overlayAnimator.start();
        cardAnimator.start();
    }

    private void showCards() {
        removeAllViews();
        for (int i = Math.min(topIndex + VISIBLE_COUNT, adapter.getCount()) - 1; i >= topIndex; i--) {
            CardContainerView card = new CardContainerView(getContext());
            card.addView(adapter.getView(i, null, card), 0);
            addView(card);
        }
        if (getTopView() != null) {
            getTopView().setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCardClicked(topIndex);
                }
            });
        }
    }
}

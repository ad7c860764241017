/*
 * Holds a list footer view and its State, with setState mapping each state to visibility, spinner
 * and text. The delayed form posts the same change to a main-looper handler, so the change runs on
 * the UI thread; a change still pending overrides any immediate call made before it runs.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.core.R;

/**
 * The "load more" footer of a list: hidden while Idle, 加载中... while Loading, 没有更多了 at TheEnd.
 */
public class LoadingFooter {

    public enum State {
        Idle, Loading, TheEnd
    }

    private final View view;
    private final View progress;
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private State state = State.Idle;

    public LoadingFooter(Context context) {
        // Inflated with no parent, so the caller must add getView() to its list.
        view = LayoutInflater.from(context).inflate(R.layout.layout_loading_footer, null);
        progress = view.findViewById(R.id.loadingFooterProgress);
        textView = (TextView) view.findViewById(R.id.loadingFooterText);
        // A tap on the footer is not a list row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Starts hidden with state Idle, so the view matches the field before any call.
        setState(State.Idle);
    }

    public View getView() {
        return view;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        switch (state) {
            case Loading:
                view.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                textView.setText("加载中...");
                break;
            case TheEnd:
                view.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                textView.setText("没有更多了");
                break;
            // Idle hides the whole footer; the spinner and text keep whatever they last showed.
            default:
                view.setVisibility(View.GONE);
                break;
        }
    }

    /** The same after delay ms; until then the state stays as it is. */
    public void setState(final State state, long delay) {
        // The main looper's handler runs the change on the UI thread whatever thread calls this.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(state);
            }
        }, delay);
    }
}

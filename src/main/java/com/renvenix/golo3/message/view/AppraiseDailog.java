/*
 * A centred, untitled rating dialog with three star bars (overall, service and technique) and a
 * free-text box. The ratings are cached in fields as the bars change, and the text is read live
 * from the box. The Submit button only calls back DialogListener.submit(). The caller then pulls
 * the values through the getters.
 */
package com.renvenix.golo3.message.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;

/**
 * Implements OnClickListener itself so the Submit button can be wired to this instance in the
 * constructor.
 */
public class AppraiseDailog extends Dialog implements View.OnClickListener {

    DialogListener listener;

    private RatingBar ratingBar;
    private RatingBar ratingService;
    private RatingBar ratingTech;
    private EditText editText;
    /**
     * All three ratings start at 5 and are only updated by the bar listeners. If a bar is never
     * touched, its getter returns 5, whatever the layout shows initially.
     */
    private float mRating = 5;
    private float mRatingService = 5;
    private float mRatingTech = 5;

    private Context mContext;

    Button submit;
    TextView title;

    /**
     * Builds and sizes the dialog in the constructor, so it is ready to show once created. The
     * context must be an Activity, because of the cast below.
     */
    public AppraiseDailog(Context context, DialogListener listener) {
        super(context);
        this.listener = listener;
        // Must run before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.appraise_dialog_layout);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mContext = context;
        int windowWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        // Integer arithmetic gives 90% of the screen width, e.g. 1080 px becomes 1080*9/10 = 972
        // px. The height wraps the content.
        int width =  windowWidth*9/10;
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = width;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);
        
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        title = (TextView)findViewById(R.id.dialog_title);
        ratingBar = (RatingBar) findViewById(R.id.remote_rb_rating);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean isUser) {
                // isUser is ignored, so changes made in code are cached too, not only user taps.
                mRating = v;
            }
        });

        ratingService = (RatingBar) findViewById(R.id.remote_rb_rating_service);
        ratingService.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean isUser) {
                mRatingService = v;
            }
        });

        ratingTech = (RatingBar) findViewById(R.id.remote_rb_rating_tech);
        ratingTech.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean isUser) {
                mRatingTech = v;
            }
        });

        editText = (EditText) findViewById(R.id.remote_submit_content);
    }

    public interface DialogListener {
        public void submit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Only the Submit id is handled. The listener is called without dismissing the
                // dialog.
                listener.submit();
                break;
        }
    }

     public float getStarNum(){
    	 return mRating;
     }
    
     public float getStarServiceNum(){
    	 return mRatingService;
     }

     public float getStarTechNum(){
    	 return mRatingTech;
     }

     /**
      * Reads the box at call time, so it returns whatever is typed at that moment; empty input
      * gives "".
      */
     public String getContent(){
    	 return editText.getText().toString();
     }
     
     /**
      * Takes a String, so String arguments reach this overload instead of Dialog's
      * setTitle(CharSequence). It writes to the layout's title view, since the window has no title
      * bar.
      */
     public void setTitle(String title){
    	 this.title.setText(title);
     }
}

/*
 * Shows one feedback record passed in the launch intent and lays out its pictures in a grid.
 * initView sets the layout and measures the screen into dm. initData fills each text view by
 * appending the record's value to the label already in the layout. It then splits lanId on commas
 * and passes the pieces to refreshImgView. refreshImgView rebuilds a RelativeLayout of picture
 * tiles, four per row, sized from the screen width, and Glide loads each picture.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.FeedBackNewEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QueFeedBackResultActivity extends BaseToolBarActivity {
    /**
     * Filled in initView; refreshImgView reads widthPixels from it, so it must run afterwards.
     */
    private DisplayMetrics dm=new DisplayMetrics();
    TextView  sn;
    TextView  title;
    TextView  content;
    TextView  address;
    TextView  phone;
    TextView  result;
    RelativeLayout pics;

    @Override
    protected void initView() {
        initUI(R.layout.feed_back_result, R.string.look_detail);
        WindowManager wm= (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
    }

    @Override
    protected void initData() {
        // The launching intent must carry the entity under "data"; the lines below dereference it
        // without a check.
        FeedBackNewEntity  entity= (FeedBackNewEntity) getIntent().getSerializableExtra("data");
        sn= (TextView) findViewById(R.id.sn);
        title= (TextView) findViewById(R.id.title);
        content= (TextView) findViewById(R.id.content);
        address= (TextView) findViewById(R.id.address);
        phone= (TextView) findViewById(R.id.phone);
        result= (TextView) findViewById(R.id.result);
        pics= (RelativeLayout) findViewById(R.id.pic_layout);
        // The label text from the layout is kept and the value follows after a colon, so a label
        // "Title" and question "Brake noise" become "Title: Brake noise".
        title.setText(title.getText()+": "+entity.getQuestion());
        content.setText(content.getText()+": "+entity.getAnswer());
        sn.setText(sn.getText()+": "+entity.getCreator());
        address.setText(address.getText()+": "+entity.getAddress());
        phone.setText(phone.getText()+": "+entity.getTel());
        // A null or empty description leaves just "Suggest:".
        result.setText("Suggest:"+(TextUtils.isEmpty(entity.getDescription())?"":entity.getDescription()));
        if (entity.getLanId()!=null){
            // A value such as "a.jpg,b.jpg" becomes two entries, one tile each.
            String[] prc=entity.getLanId().split(",");
            if (prc!=null&&prc.length>0){
                refreshImgView(Arrays.asList(prc));
            }else {
                List<String> strings=new ArrayList<>();
                strings.add(entity.getLanId());
                refreshImgView(Arrays.asList(prc));
            }
        }



    }
    public  void refreshImgView(List<String> albumFiles) {
        // Clearing first means a repeated call replaces the tiles instead of adding to them.
        pics.removeAllViews();
        final int size;
        // A null list is treated as empty, so no tiles are added.
        if (albumFiles == null) size = 0;
        else size = albumFiles.size();
        for (int index = 0; index < size; index++) {
            View rootView = getLayoutInflater().inflate(R.layout.feed_back_pic_layout, null, false);
            // The delete control of the tile layout is hidden because this screen only displays
            // pictures.
            rootView.findViewById(R.id.delete).setVisibility(View.GONE);
            final ImageView pic = (ImageView) rootView.findViewById(R.id.pic);
            if (rootView != null) {

                // ids start at 4 so that every 4th picture begins a new row
                rootView.setId(index + 4);
                // The tile side is a fifth of the screen width minus two dp_16 margins. With 1080
                // px, dp_16 at 48 px and dp_10 at 30 px, that is 984 / 5 = 196 px, and the image
                // is 196 - 30 = 166 px.
                final int tempWidth = (dm.widthPixels - ((int) getResources().getDimension(R.dimen.dp_16)) * 2) / 5;
                final int showImageWidth = tempWidth-((int) getResources().getDimension(R.dimen.dp_10));
                RelativeLayout.LayoutParams rootParm = new RelativeLayout.LayoutParams(tempWidth, tempWidth);
                int rootId = rootView.getId();
                // Tracing the ids: index 0 gets id 4 and starts the first row; ids 5, 6 and 7 sit
                // to the right of their predecessor with tops aligned; id 8 goes below id 4,
                // left-aligned with it; and so on.
                if (rootId % 4 != 0) {
                    rootParm.addRule(RelativeLayout.RIGHT_OF, rootId - 1);
                    rootParm.addRule(RelativeLayout.ALIGN_TOP, rootId - 1);
                } else {
                    // Id 4 gives 4 - 4 = 0, so the first tile gets no rules and sits at the
                    // parent's top-left.
                    if (rootId - 4 > 0) {
                        rootParm.addRule(RelativeLayout.BELOW, rootId - 4);
                        rootParm.topMargin=(int) getResources().getDimension(R.dimen.dp_10);
                        rootParm.addRule(RelativeLayout.ALIGN_LEFT, rootId - 4);
                    }
                }

                // The image is dp_10 smaller than its tile and pinned to the tile's bottom,
                // leaving the gap above it.
                RelativeLayout.LayoutParams pos = new RelativeLayout.LayoutParams(showImageWidth, showImageWidth);
                pos.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                pic.setLayoutParams(pos);
                // Glide loads each string from the list into its image view asynchronously.
                Glide.with(QueFeedBackResultActivity.this).load(albumFiles.get(index)).into(pic);

                // The tile is added with rootParm so its relative-position rules take effect
                // inside pics.
                pics.addView(rootView, rootParm);

            }

        }
    }
    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }
}

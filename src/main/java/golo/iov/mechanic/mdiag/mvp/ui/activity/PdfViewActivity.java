/*
 * Shows a PDF file whose local path arrives in the "url" extra, with double tap, swipe and a
 * minimap enabled, and keeps a page counter text updated as pages change. If no file exists at
 * that path it shows a toast and closes. loadFailed deletes the file at the failing URI's path and
 * shows a toast. No injection component is set up for this screen.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadFailedListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;

import java.io.File;

@Router("PdfView")
public class PdfViewActivity extends BaseToolBarActivity implements OnPageChangeListener, OnLoadFailedListener {
    @NonNull
    @BindView(R.id.pdfView)
    PDFView pdfView;

    private String url;
    @NonNull
    @BindView(R.id.page)
    TextView txt_page;
    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    protected void initView() {
        initUI(R.layout.pdfview_layout);
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("url");
        // The extra is used as a file system path, not as a web address.
        File file = new File(url);
        if (file.exists()) {
            pdfView.fromFile(file)
                    .enableDoubletap(true)
                    .defaultPage(1)
                    .showMinimap(true)
                    .enableSwipe(true)
                    .onPageChange(this)
                    .load();
        } else {
            Toast.makeText(this,getString(R.string.find_doc_failed),Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    public void loadFailed(Uri uri) {
        // Once deleted, opening the same path again takes the not-found branch in initData and
        // closes the screen.
        File file = new File(uri.getPath());
        if (file.exists()) {
            file.delete();
        }
        Toast.makeText(this,getString(R.string.load_doc_failed),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Shows the count as "page/pageCount", for example "3/12".
        txt_page.setText(page + "/" + pageCount);
    }
}

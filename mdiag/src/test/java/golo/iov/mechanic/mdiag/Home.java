/*
 * Builds Main's presenter from the program's Dagger component while the activity sets up, then
 * loads once in initData. Each MainContract callback records what it was handed in a
 * package-visible field (adapter, hasDefault, products, update, before, registerAsked,
 * updateDialog). Tests poll those fields instead of reading the screen. The two update callbacks
 * share one UpdateManager, which either opens the dialog first or receives the update data.
 */
package golo.iov.mechanic.mdiag;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.utils.DataHelper;
import com.tbruyelle.rxpermissions.RxPermissions;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.di.component.DaggerMainComponent;
import golo.iov.mechanic.mdiag.di.module.MainModule;
import golo.iov.mechanic.mdiag.download.UpdateInfo;
import golo.iov.mechanic.mdiag.download.UpdateManager;
import golo.iov.mechanic.mdiag.mvp.contract.MainContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.HomeEntranceEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.ProductDTO;
import golo.iov.mechanic.mdiag.mvp.presenter.MainPresenter;

import javax.inject.Provider;

import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for MainActivity's view, which its licence check keeps closed: Main's presenter comes from the program's
 * own component (DaggerMainComponent with MainModule, as MainActivity is injected) and loads as MainActivity does
 * when it opens. What the presenter shows lands in Main's layout (default box row, tiles), in the program's update
 * dialog, or in a toast.
 */
public class Home extends BaseToolBarActivity<MainPresenter> implements MainContract.View {
    /**
     * The tile adapter the presenter last handed over; tests read its tiles through getInfos.
     */
    DefaultAdapter adapter;
    /**
     * Boxed so that null means showDefaultSerino has not run yet; tests set it back to null before
     * reloading and wait for a value.
     */
    Boolean hasDefault;
    ProductDTO[] products;
    UpdateInfo update;
    /**
     * Nothing here clears registerAsked or updateDialog, so a test that keeps this activity still
     * sees values set by earlier calls.
     */
    boolean before, registerAsked, updateDialog;
    /**
     * Made on demand by updateGolo or replaced by showUpdateGoloDialogBefore, so the dialog opened
     * first and the data sent later go to the same manager.
     */
    private UpdateManager updateManager;

    @Override
    @SuppressWarnings("unchecked")
    protected void setupActivityComponent(AppComponent appComponent) {
        // The component is used only through its provider field, found by the name
        // "mainPresenterProvider"; if that field is renamed, this lookup fails during activity
        // setup.
        Object component = DaggerMainComponent.builder().appComponent(appComponent).mainModule(new MainModule(this)).build();
        // the component injects only MainActivity: its presenter is taken from the component's own provider
        mPresenter = ((Provider<MainPresenter>) ReflectionHelpers.getField(component, "mainPresenterProvider")).get();
    }

    /**
     * Package-visible so tests can call loadData, checkGoloUpdate or intoObd directly and read the
     * results from this activity's fields.
     */
    MainPresenter presenter() {
        return mPresenter;
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_main, R.string.app_name);
    }

    @Override
    protected void initData() {
        // Runs once as part of Robolectric's setup; tests reach later states by calling loadData
        // again through presenter().
        mPresenter.loadData();
    }

    @Override
    public RxPermissions getRxPermissions() {
        // Each call returns a new RxPermissions bound to this activity.
        return new RxPermissions(this);
    }

    @Override
    public void setAdapter(DefaultAdapter adapter) {
        this.adapter = adapter;
        RecyclerView tiles = (RecyclerView) findViewById(R.id.recler);
        // The tiles are laid out in a grid two columns wide.
        tiles.setLayoutManager(new GridLayoutManager(this, 2));
        tiles.setAdapter(adapter);
    }

    @Override
    public void onRecylerClick(HomeEntranceEntity item) {
    }

    /** Offers the update as Main does, in the program's update dialog. */
    @Override
    public void updateGolo(UpdateInfo info, boolean isBefore) {
        update = info;
        before = isBefore;
        // Made here only if no dialog was opened before, which keeps an earlier manager and its
        // dialog in use.
        if (updateManager == null) updateManager = new UpdateManager(this);
        // When isBefore is true the info only fills the dialog that is already open; otherwise the
        // download starts at once.
        if (isBefore) {
            updateManager.setData(info);
        } else {
            updateManager.startDownload(info);
        }
    }

    @Override
    public void loginOut() {
        showMessage("signed out: " + getString(R.string.get_confit_failed));
    }

    @Override
    public void showRegisterDiaglog() {
        registerAsked = true;
        showMessage("asks to activate a box");
    }

    @Override
    public void showUpdateGoloDialogBefore() {
        updateDialog = true;
        // A new manager on each call, replacing any manager that updateGolo made.
        updateManager = new UpdateManager(this);
        updateManager.showDialogBefore();
    }

    @Override
    public void showDefaultSerino(boolean f, ProductDTO... product) {
        // With no products passed, the varargs array is empty, not null.
        products = product;
        hasDefault = f;
        // f shows or hides the row, but the serial text always comes from the "serialNo"
        // preference, not from product.
        findViewById(R.id.rl_default_serino).setVisibility(f ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.defaultt_serino)).setText(DataHelper.getStringSF(this, "serialNo"));
    }

    @Override
    public void showBuyPackageDialog() {
        showMessage("offers a software package");
    }

    /**
     * The loading callbacks draw nothing.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void killMyself() {
        finish();
    }
}

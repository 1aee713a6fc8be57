/*
 * Ties a presenter to the fragment's lifecycle by forwarding create, resume, pause, save and
 * destroy to a NucleusDelegate. The delegate gets its presenter from a factory keyed by the
 * fragment's class. hasInitialized turns true after the first resume or when the fragment is
 * restored from a saved state, so subclasses can skip first-time setup.
 */
package au.com.tq.connect.app.base;

import android.os.Bundle;

import au.com.tq.connect.app.ui.ConnectPresenterFactory;
import au.com.tq.connect.common.nucleus.NucleusDelegate;

import nucleus.manager.PresenterManager;
import nucleus.presenter.Presenter;

public class PresenterFragment<CType, VType, PType extends Presenter<VType>>
        extends BaseActivity.BaseFragment<CType> {

    /**
     * getClass() gives the concrete subclass, so each subclass gets its own presenter factory.
     */
    private NucleusDelegate<VType, PType> nucleusDelegate =
            new NucleusDelegate<>(PresenterManager.getInstance(), ConnectPresenterFactory.fromViewClass(getClass()));
    protected boolean hasInitialized = false;

    protected PType getPresenter() {
        return nucleusDelegate.getPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null) {
            hasInitialized = true;
        }

        // The cast requires the subclass to implement VType.
        nucleusDelegate.create((VType) this, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        nucleusDelegate.resume();

        hasInitialized = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        nucleusDelegate.pause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        nucleusDelegate.save(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        nucleusDelegate.destroy();
    }
}

/*
 * Keeps a registry of presenter classes paired with store tags and evicts those presenters from
 * the presenter store reached through MvpFacade. The static list is filled with eight pairs when
 * the class loads and can grow through addGlobal. removeAllGlobal walks the list and removes each
 * tag from the store. It calls onDestroy only on presenters that have no attached view. A single
 * instance is created lazily through a holder class, while the list itself is static and shared by
 * every caller.
 */
package normeto.plus.mvp;

import com.arellomobile.mvp.MvpFacade;
import com.arellomobile.mvp.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

import normeto.plus.activities.deceivers.MvpDeceiversPresenter;
import normeto.plus.activities.purchases.mvp.presenters.PurchasesPresenter;
import normeto.plus.activities.searchDeceivers.fragments.MvpCheckSuspectsPresenter;
import normeto.plus.mvp.presenters.DeleteLikeOrderPresenter;
import normeto.plus.mvp.presenters.LoadLikeOrdersPresenter;
import normeto.plus.mvp.presenters.LoadUserAccessLevelPropertiesPresenter;
import normeto.plus.mvp.presenters.LoadUserDataPresenter;
import normeto.plus.mvp.presenters.LoadUserPointsPresenter;

public class CustomMvpStoreManager {
    private static final String TAG = "LGMvpStoreManager";

    /**
     * Removal looks presenters up by tag alone, so each tag here has to equal the key the
     * presenter was stored under, or nothing is found and that entry is skipped.
     */
    public static final List<Pair> presenters;

    static {
        presenters = new ArrayList<>();
        presenters.add(new Pair(LoadUserAccessLevelPropertiesPresenter.class, LoadUserAccessLevelPropertiesPresenter.TAG));
        // Literal tags, unlike the TAG constants used elsewhere in this list, do not follow a
        // change to the presenter's own tag and must be edited by hand.
        presenters.add(new Pair(PurchasesPresenter.class, "LoadPurchasesPresenter"));
        presenters.add(new Pair(LoadUserPointsPresenter.class, LoadUserPointsPresenter.TAG));
        presenters.add(new Pair(DeleteLikeOrderPresenter.class, DeleteLikeOrderPresenter.TAG));
        presenters.add(new Pair(LoadLikeOrdersPresenter.class, LoadLikeOrdersPresenter.TAG));
        presenters.add(new Pair(LoadUserDataPresenter.class, LoadUserDataPresenter.TAG));
        presenters.add(new Pair(MvpCheckSuspectsPresenter.class, "MvpCheckSuspectsPresenter"));
        presenters.add(new Pair(MvpDeceiversPresenter.class, "MvpDeceiversPresenter"));
    }

    /**
     * The holder class is initialised on the first call, and Java class initialisation guarantees
     * the instance is built exactly once even with concurrent callers.
     */
    public static CustomMvpStoreManager getInstance() {
        return CustomMvpStoreManager.LazyHolder.INSTANCE;
    }

    private CustomMvpStoreManager() {

    }

    // removes the global presenters from the store and destroys those without attached views
    public void removeAllGlobal() {
        for (Pair pair : presenters) {
            // Each tag is removed even when its presenter still has views; only the destroy step
            // is held back in that case, so a presenter in use is not torn down under its view.
            MvpPresenter mvpPresenter = remove(pair.tag);
            // remove yields null when nothing is stored under the tag, and the null check skips
            // such entries.
            if (mvpPresenter != null && mvpPresenter.getAttachedViews().isEmpty()) mvpPresenter.onDestroy();
        }
    }

    /**
     * Returns what was stored under the tag without destroying it, leaving the onDestroy decision
     * to the caller.
     */
    public MvpPresenter remove(String tag) {
        return MvpFacade.getInstance().getPresenterStore().remove(tag);
    }

    /**
     * Appends to the static list shared by all callers; duplicates are not filtered, so a tag
     * added twice is removed once per entry.
     */
    public void addGlobal(Class<? extends CustomMvpPresenter> p, String tag) {
        presenters.add(new Pair(p, tag));
    }

    /**
     * Immutable class/tag pair; only the tag is read in this class.
     */
    public static class Pair {
        final Class<? extends CustomMvpPresenter> cls;
        final String tag;

        Pair(Class<? extends CustomMvpPresenter> cls, String tag) {
            this.cls = cls;
            this.tag = tag;
        }
    }

    private static final class LazyHolder {
        private static final CustomMvpStoreManager INSTANCE = new CustomMvpStoreManager();
    }
}

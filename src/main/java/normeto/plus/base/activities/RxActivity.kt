package normeto.plus.base.activities

import com.dorteza.android.common.activities.MoxyActivity

/**
 * Root of the app's activities on the dorteza chain: [attachSubscription] keeps Rx subscriptions
 * until the next onStop, the Moxy delegate binds @InjectPresenter fields, and every lifecycle
 * step reaches ActivityLifeCycleObserver and the hosted views.
 */
abstract class RxActivity : MoxyActivity()

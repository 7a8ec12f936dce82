package normeto.plus.base.activities

/**
 * An activity that is also a Moxy view: its @InjectPresenter fields are bound by the delegate
 * that [RxActivity] runs (through its `X$$PresentersBinder`).
 */
abstract class MvpBaseActivity : BaseActivity()

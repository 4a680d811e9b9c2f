/*
 * A base fragment that inflates the layout from layoutId(), builds a view model from the
 * subclass's generic type argument and links that model's defUI events to a loading dialog, toasts
 * and handleEvent. onViewCreated sets the order: the lazy-load check runs first, then the view
 * model is created and added as a lifecycle observer, the defUI observers are registered, and only
 * then is initView called. Lazy loading is guarded by isFirst and the STARTED state, so it runs at
 * most once per instance. The header helpers find fixed view ids in the inflated layout. Each one
 * first calls initHeadLayoutId, which resets the header and sends taps on the function views to
 * functionCall.
 */
package com.privevo.mvvm.base

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.privevo.mvvm.R
import com.privevo.mvvm.event.Message

import java.lang.reflect.ParameterizedType

abstract class BaseFragment<VM : BaseViewModel> : Fragment() {

    /**
     * Holds the same view that onCreateView returns, and it is never cleared here.
     */
    protected var mRootView: View? = null
    /**
     * Assigned only in createViewModel, so reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var viewModel: VM

    abstract fun layoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(layoutId(), container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onVisible()

        createViewModel()
        // Must follow createViewModel, because it needs viewModel to be assigned.
        lifecycle.addObserver(viewModel)
        registerDefUIChange()
        initView(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        onVisible()
    }

    /**
     * Because this is an instance field, it survives view recreation, so lazy loading does not
     * repeat when the view is rebuilt.
     */
    private var isFirst = true

    // Runs lazyLoadData() only once, the first time the fragment is seen in the STARTED state
    private fun onVisible() {
        // The comparison is for exactly STARTED, so the CREATED and RESUMED states both skip
        // loading.
        if (lifecycle.currentState != Lifecycle.State.STARTED || !isFirst) {
            return
        }
        lazyLoadData()
        isFirst = false
    }

    open fun lazyLoadData() {

    }

    /**
     * Returning true makes createViewModel use the hosting activity's store, so fragments in that
     * activity that ask for the same class share one instance.
     */
    open fun isShareVM() = false


    private fun registerDefUIChange() {
        viewModel.defUI.apply {
            // These observers are bound to viewLifecycleOwner, so they are dropped when the view
            // is destroyed and added again on the next onViewCreated.
            showDialog.observe(viewLifecycleOwner, Observer { showLoading() })
            dismissDialog.observe(viewLifecycleOwner, Observer { dismissLoading() })
            toastEvent.observe(viewLifecycleOwner, ToastObserver)
            msgEvent.observe(viewLifecycleOwner, Observer { handleEvent(it) })
        }
    }

    open fun handleEvent(msg: Message) {

    }


    fun showLoading() {
        // The dialog is built once and reused. When the fragment has no context, it stays null and
        // nothing is shown, and the next call tries again.
        if (dialog == null) {
            dialog = context?.let {
                MaterialDialog(it)
                    .cancelable(false)
                    .cornerRadius(8f)
                    .customView(viewRes = R.layout.custom_progress_dialog_view, noVerticalPadding = true)
                    .lifecycleOwner(this)
                    .maxWidth(res = R.dimen.dialog_width)
            }
        }
        dialog?.show()
    }

    private var dialog: MaterialDialog? = null

    fun dismissLoading() {
        // Does nothing if the dialog was never built or is already hidden.
        dialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }


    /**
     * 返回 true 代表处理完成，返回 false 代表未进行处理
     */
    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Follows the same contract as onKeyDown, so returning false leaves the key unhandled.
     */
    open fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }


    private fun createViewModel() {
        val type = javaClass.genericSuperclass
        // Only a direct parameterized superclass works, as in class HomeFragment :
        // BaseFragment<HomeViewModel>(). Otherwise viewModel stays unassigned.
        if (type is ParameterizedType) {
            var tp = type.getActualTypeArguments()[0]
            // A type argument that is not a plain class, such as MyVM<T>, falls back to
            // BaseViewModel.
            if (tp !is Class<*>) {
                tp = BaseViewModel::class.java
            }
            val viewModelProvider: ViewModelProvider = if (isShareVM()) {
                // activity!! requires the fragment to be attached, which holds during
                // onViewCreated.
                ViewModelProvider(activity!!.viewModelStore, ViewModelFactory())
            } else {
                ViewModelProvider(viewModelStore, ViewModelFactory())
            }
            viewModel = viewModelProvider.get(tp as Class<ViewModel>) as VM
        }
    }


    open fun initView(savedInstanceState: Bundle?) {

    }

    open fun getTvFunction(): TextView {
        // requireView throws outside the view's lifetime. The layout must contain this id, or the
        // returned null fails on first use.
        return requireView().findViewById<TextView>(R.id.headTvFunction)
    }

    open fun setTitleAndRightResButton(titleName: String?, resId: Int, onClickItem: OnRightClickItem) {
        initHeadLayoutId()
        requireView().findViewById<ImageView>(R.id.rightIv).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.rightIv).setImageResource(resId)
        requireView().findViewById<TextView>(R.id.headTitleTv).text = titleName
        // Only rightIv gets a click listener here.
        requireView().findViewById<ImageView>(R.id.rightIv).setOnClickListener {
            onClickItem.onClick()
        }
    }

    open fun setTitleAndRight(titleName: String?, functionName: String?) {
        initHeadLayoutId()
        requireView().findViewById<TextView>(R.id.headTvFunction).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.headTvFunction).text = functionName
        requireView().findViewById<TextView>(R.id.headTitleTv).text = titleName
    }


    open fun setTitleAndRightRes(titleName: String?, resId: Int, functionName: String?, onClickItem: OnRightClickItem) {
        initHeadLayoutId()
        requireView().findViewById<TextView>(R.id.rightTv).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.rightTv).text = functionName
        requireView().findViewById<ImageView>(R.id.rightIv).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.rightIv).setImageResource(resId)
        requireView().findViewById<TextView>(R.id.headTitleTv).text = titleName
        // Only rightTv gets the click listener, and rightIv is shown without one of its own.
        requireView().findViewById<TextView>(R.id.rightTv).setOnClickListener {
            onClickItem.onClick()
        }
    }

    open fun setTitleAndRightonClick(titleName: String?, functionName: String?, onClickItem: OnRightClickItem) {
        initHeadLayoutId()
        requireView().findViewById<TextView>(R.id.rightTv).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.rightTv).text = functionName
        requireView().findViewById<TextView>(R.id.headTitleTv).text = titleName
        requireView().findViewById<TextView>(R.id.rightTv).setOnClickListener {
            onClickItem.onClick()
        }
    }

    open fun setTitleAndRightResStr(titleName: String?, resId: Int) {
        initHeadLayoutId()
        // Taps on headIvFunction already reach functionCall through initHeadLayoutId.
        requireView().findViewById<ImageView>(R.id.headIvFunction).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.headIvFunction).setImageResource(resId)
        requireView().findViewById<TextView>(R.id.headTitleTv).text = titleName
    }

    open fun setTitle(titleName: String?) {
        initHeadLayoutId()
        requireView().findViewById<TextView>(R.id.headTitleTv).text = titleName
    }

    open fun setTitleBack(titleName: String?, backResId: Int) {
        initHeadLayoutId()
        requireView().findViewById<ImageView>(R.id.headBackIv).setImageResource(backResId)
        requireView().findViewById<TextView>(R.id.headTitleTv).text = titleName
    }

    open fun initTvFunctionHead(titleName: String?, functionName: String?, functionColor: Int) {
        initHeadLayoutId()
        requireView().findViewById<TextView>(R.id.headTvFunction).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.headTvFunction).text = functionName
        // functionColor is a resolved color value, unlike setBackgroundColor, which expects a
        // color resource id.
        requireView().findViewById<TextView>(R.id.headTvFunction).setTextColor(functionColor)
        requireView().findViewById<TextView>(R.id.headTitleTv).text = titleName
    }

    open fun initTvFunctionHead(titleName: String?, functionName: String?) {
        initHeadLayoutId()
        requireView().findViewById<TextView>(R.id.headTvFunction).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.headTvFunction).text = functionName
        requireView().findViewById<TextView>(R.id.headTitleTv).text = titleName
    }

    open fun setBackgroundColor(color: Int) {
        val fragmentActivity = activity
        // When the fragment is detached, the color is skipped with no error.
        if (fragmentActivity != null) {
            requireView().findViewById<LinearLayout>(R.id.headRootView).setBackgroundColor(
                ContextCompat.getColor(
                    fragmentActivity,
                    color
                )
            )
        }
    }

    open fun hideDiv() {
        requireView().findViewById<View>(R.id.headDiv).visibility = View.GONE
    }

    open fun initHeadLayoutId() {
        // Every header helper calls this first and resets the background to color_f6f7fb, so a
        // custom color must be set after them.
        requireView().findViewById<LinearLayout>(R.id.headBackLL).visibility = View.GONE
        setBackgroundColor(R.color.color_f6f7fb)
        // Listeners are attached only when both function views exist in the layout.
        if (requireView().findViewById<ImageView>(R.id.headIvFunction) != null && requireView().findViewById<TextView>(
                R.id.headTvFunction
            ) != null
        ) {
            requireView().findViewById<ImageView>(R.id.headIvFunction).setOnClickListener { functionCall() }
            requireView().findViewById<TextView>(R.id.headTvFunction).setOnClickListener { functionCall() }
        }
    }

    /**
     * Override this to react to taps on headIvFunction or headTvFunction.
     */
    open fun functionCall() {

    }

    open fun getFunctionName(): String {
        // Returns the text currently set, for example by initTvFunctionHead or setTitleAndRight.
        return requireView().findViewById<TextView>(R.id.headTvFunction).text.toString()
    }


    interface OnRightClickItem {
        fun onClick()
    }

}

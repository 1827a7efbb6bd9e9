/*
 * Base activity that builds its view binding and model in onCreate, then hands over to initView,
 * with helpers for a wait dialog and short toasts.
 */
package com.evraria.lib_base.model

import android.os.Bundle
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.kongzue.dialogx.dialogs.WaitDialog

abstract class BaseViewModelActivity<VB : ViewBinding, VM : BaseViewModel> : AppCompatActivity() {
    lateinit var binding: VB
    lateinit var model: VM

    abstract fun createViewBinding(): VB

    abstract fun createViewModel(): VM

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createViewBinding()
        setContentView(binding.root)
        // The model comes straight from createViewModel, so every onCreate, including one after a
        // configuration change, makes a new one.
        model = createViewModel()
        // Runs last, so initView can use both binding and model.
        initView()
    }

    fun showLoadingDialog(text: String = "加载中...") {
        WaitDialog.show(this, text)
    }

    fun hideLoadingDialog() {
        WaitDialog.dismiss(this)
    }

    fun toastShort(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * Resolves the string resource and reuses the text overload.
     */
    fun toastShort(@StringRes textId: Int) = toastShort(getString(textId))
}

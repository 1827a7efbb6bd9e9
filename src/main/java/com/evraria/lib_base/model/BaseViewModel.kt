/*
 * Common base that every model used by BaseViewModelActivity extends.
 */
package com.evraria.lib_base.model

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()

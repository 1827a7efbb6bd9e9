/*
 * Asks through PermissionX with the reason shown first, so the tip dialog with 确定 and 取消 comes
 * before the system prompt. If any permission stays denied, granted is not called and nothing else
 * happens.
 */
package com.evraria.module_permission

import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX

/** Runs [granted] once every permission is held, first showing [tip] and asking for the ones that are not. */
fun FragmentActivity.requestPermission(permissions: List<String>, tip: String, granted: () -> Unit) {
    PermissionX.init(this)
        .permissions(permissions)
        .explainReasonBeforeRequest()
        .onExplainRequestReason { scope, deniedList -> scope.showRequestReasonDialog(deniedList, tip, "确定", "取消") }
        .request { allGranted, _, _ -> if (allGranted) granted() }
}

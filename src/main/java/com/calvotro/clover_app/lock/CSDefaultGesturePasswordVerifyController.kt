/*
 * Stores a gesture pattern in private shared preferences as its point indices joined by commas;
 * for example, [1,4,7] becomes "1,4,7". The entry key comes from the constructor, or else from the
 * shared companion key, which is customKey when set and otherwise the default. Verification passes
 * when no pattern is stored, and otherwise only when the joined input equals the stored string
 * exactly.
 */
package com.calvotro.clover_app.lock

import android.content.Context

class CSDefaultGesturePasswordVerifyController(val context: Context, private val passwordKey: String? = null)  : CSPasswordVerifyController() {

    override fun isPassWordExist(): Boolean {
        // A missing entry reads as an empty string, so both never-set and cleared passwords count
        // as absent.
        return !getPassword(context, passwordKey ?: key).isNullOrEmpty()
    }

    override fun savePassWord(rawPassWord: List<Int>) {
        // An empty list becomes null, and putString with null clears the entry.
        resetPassWord(context, passwordKey ?: key, toPointString(rawPassWord));
    }

    override fun verifyPasswordInner(rawPassWord: List<Int>): Boolean {
        return if (isPassWordExist()) {// 存在密码，而且输入密码正确或者不存在要设置密码，那么都认为成功
            getPassword(context, passwordKey ?: key) == toPointString(rawPassWord)
        } else true
    }

    private fun toPointString(list: List<Int>?): String? {
        return if (list?.isNotEmpty() == true) {
            val sb = StringBuffer()
            for (i in list) {
                sb.append(",").append(i)
            }
            sb.deleteCharAt(0).toString()
        } else {
            null
        }
    }


    companion object {
        private const val KEY = "password"

        /**
         * Shared by every instance built without its own key, so changing it switches the entry
         * they all read and write.
         */
        var customKey: String? = null

        val key get() = customKey ?: KEY

        fun getPassword(context: Context, key: String = CSDefaultGesturePasswordVerifyController.key): String? {
            return context
                .getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE)
                .getString(key, "");
        }

        val sharedPreferenceName: String
            get() = "com.calvotro.clover_app.views.CSLocusPassWordView"

        fun resetPassWord(context: Context, key: String = CSDefaultGesturePasswordVerifyController.key, value: String?) {
            val sp = context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putString(key, value)
            // commit writes synchronously, so a following isPassWordExist sees the new value.
            editor.commit()
        }
    }


}

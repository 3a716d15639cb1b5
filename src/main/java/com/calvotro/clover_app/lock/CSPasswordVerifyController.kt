/*
 * Checks patterns given as lists of cell numbers and keeps the confirm-step logic in one place. A
 * pattern stored through cachePassword makes the next verifyPassword call an equality check
 * against it, which clears the cache on a match. With no cache, checking goes to the subclass's
 * verifyPasswordInner.
 */
package com.calvotro.clover_app.lock

/**
 * 密码校验组件。算法的扩展点。
 * 此类提供常用逻辑：密码确认（设置密码步骤2时）
 */
abstract class CSPasswordVerifyController {

    var cachedPassword: List<Int>? = null

    /**
     * 缓存原始密码
     */
    fun cachePassword(rawPassWord: List<Int>) {
        cachedPassword = rawPassWord
    }

    /**
     * 原始密码组转为数字字符串，空列表返回null
     */
    fun List<Int>.toNumberString(): String? {
        // Digits are joined with no separator, so [1, 2, 5] becomes "125".
        if (this.isNotEmpty()) {
            val stringBuffer = StringBuffer()
            forEach {
                stringBuffer.append(it)
            }
            return stringBuffer.toString()
        }
        return null
    }

    /**
     * 校验原始密码；有缓存密码时与缓存密码比较（密码确认）
     */
    fun verifyPassword(rawPassWord: List<Int>): Boolean {
        // A mismatch keeps the cache, so every later attempt is again compared with it.
        cachedPassword.apply {
            if (this != null && this.isNotEmpty()) {
                //再次确认密码与存储的密码相等
                if (cachedPassword!!.toNumberString() == rawPassWord.toNumberString()) {
                    cachedPassword = null//取出后需要清除背景密码，防止干扰
                    return true
                }
                return false
            } else {
                return verifyPasswordInner(rawPassWord)
            }
        }
    }

    //非空时，显示在错误默认提示文字上,供子类使用。显示的内容由子类决定
    open fun getCustomErrorHint(type: Int): String? = null

    //持久化原始密码
    abstract fun savePassWord(rawPassWord: List<Int>)

    //原始密码校验，子类不需要考虑密码确认这种逻辑，此类会处理
    protected abstract fun verifyPasswordInner(rawPassWord: List<Int>): Boolean

    abstract fun isPassWordExist(): Boolean

}

package utils.secureSharedPreferences

import android.content.SharedPreferences
import android.text.TextUtils
import com.prinevo.neutrinosdk.utils.logutils.log.TUDLogger
import utils.crypt.AesCrypt
import utils.crypt.AesException

/**
 * Класс-обёртка для SharedPreferences, который позволяет прозрачно шифровать данные
 */
class SecureSharedPreferencesWrapper constructor(private val preferences: SharedPreferences, password: String) {

    companion object {
        private var LOG_TAG = "SecureSharedPreferencesWrapper"
        private fun log(msg: String) {
            TUDLogger.i(LOG_TAG, msg)
        }
    }

    private val crypt: AesCrypt = AesCrypt(password)

    /**
     * Метод возвращает значение по заданному ключу.
     * @param key - ключ, по которому получим значение. может быть 'null', в этом случае сразу вернём 'null'
     * @param defValue - значение, которое вернём, если ключу не сопоставлено значение.
     * Может быть 'null'.
     * @return - значение, сопоставленное ключу, или значение по умолчанию, если такой ключ не найден.
     * Если в качестве ключа было передано значение 'null' - метод вернёт 'null'
     */
    fun getString(key: String?, defValue: String?): String? {
        log("getString(key = $key, defValue = $defValue)")
        if (key == null) return null

        var encodeOK = true
        // Lookup relies on encrypt returning the same text for the same key. If encryption fails,
        // the plain key is used and the value is returned without decryption.
        val encodedKey: String = try {
            crypt.encrypt(key)
        } catch (aesException: AesException) {
            aesException.printStackTrace()
            encodeOK = false
            key
        }
        log("key = $encodedKey, defValue = $defValue")

        val originalValue: String? = preferences.getString(encodedKey, defValue)
        log("original value = $originalValue")
        if (encodeOK && originalValue != null) {
            try {
                // A missing key yields defValue from preferences, which must not be decrypted.
                if (TextUtils.equals(originalValue, defValue)) {
                    log("return $defValue")
                    return defValue
                }
                return crypt.decrypt(originalValue)
            } catch (err: AesException) {
                // A value that fails to decrypt is returned as stored.
                err.printStackTrace()
            }
        }


        log("return $originalValue")
        return originalValue
    }

    fun putString(key: String?, value: String?) {
        log("putString(key = $key)")
        if (key == null) return

        var encodedKey: String
        var encodedValue: String?
        try {
            encodedKey = crypt.encrypt(key)
            // A null value makes putString remove the entry.
            encodedValue = if (value != null) crypt.encrypt(value) else null
        } catch (aesException: AesException) {
            aesException.printStackTrace()
            return
        }

        log("key = $encodedKey, value = $encodedValue")

        // apply updates memory at once and writes to disk asynchronously.
        preferences.edit()
                .putString(encodedKey, encodedValue)
                .apply()

    }

    fun contains(key: String?): Boolean {
        log("contains(key = $key)")
        if (key == null) return false
        val encodedKey: String = try {
            crypt.encrypt(key)
        } catch (aesException: AesException) {
            aesException.printStackTrace()
            key
        }
        return preferences.contains(encodedKey)
    }

    fun clear() {
        // Removes every entry in these preferences, not only the ones written here.
        preferences.edit().clear().apply()
    }
}

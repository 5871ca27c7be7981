package com.torromex

import com.torromex.manager.AppPrefs
import com.torromex.presenter.Login2Presenter
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream
import kotlin.random.Random

/**
 * What the account tests share: waiting for the app's background work, the SMS codes the backend
 * stand-in writes to its log, and a signed-in user made on the stand-in (the app then stores it
 * with its own Login2Presenter.saveUserInfo, as after a login).
 */
object AccountKit {
    private val log = StringBuffer()
    private var tee: PrintStream? = null
    private val http = OkHttpClient()

    init {
        listen()
    }

    /** Records what the stand-in writes to stdout (its log), still passing it on. */
    private fun listen() {
        if (System.out === tee) return
        val out = System.out
        tee = PrintStream(object : OutputStream() {
            val line = ByteArrayOutputStream()
            override fun write(b: Int) {
                out.write(b)
                line.write(b)
                if (b == '\n'.code) { log.append(line.toString("UTF-8")); line.reset() }
            }
        }, true, "UTF-8")
        System.setOut(tee)
    }

    fun newPhone(): String = "139" + (10000000 + Random.nextInt(89999999))

    /** The code the stand-in sent to [phone] last (waits for it to appear in its log). */
    fun smsCode(phone: String): String {
        var code: String? = null
        GoodsKit.poll { code = Regex("to $phone: \\D*(\\d{6})").findAll(log).lastOrNull()?.groupValues?.get(1); code != null }
        return code!!
    }

    /** A call to the stand-in as the app makes it (JSON body with UserToken); returns the envelope. */
    fun call(path: String, body: JSONObject = JSONObject(), token: String = AppPrefs.loginToken): JSONObject {
        listen()
        body.put("UserToken", token)
        val req = Request.Builder().url(Backend.address + path)
            .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()
        return http.newCall(req).execute().use { JSONObject(it.body()!!.string()) }
    }

    /** Registers [phone] on the stand-in (optionally with a WeChat identity); returns its token. */
    fun register(phone: String = newPhone(), wechat: JSONObject? = null): String {
        call("/authcode/smscode/999999", JSONObject().put("PhoneNumber", phone), "")
        val login = JSONObject().put("PhoneNumber", phone).put("SmsCodeInput", smsCode(phone))
        wechat?.let { login.put("ThirdUserModel", it) }
        return call("/authcode/login/999999", login, "").getString("data")
    }

    /** Signs the app in with [token] and stores the user as the login does. */
    fun store(token: String): String {
        AppPrefs.loginToken = token
        Login2Presenter().saveUserInfo(user(token).toString())
        return token
    }

    fun signIn(phone: String = newPhone(), wechat: JSONObject? = null) = store(register(phone, wechat))

    /** A signed-in user who has bound a Taobao account. */
    fun signInWithTaobao() = store(register().also { call("/TbkForward/BindTaobaoUser/999999", JSONObject().put("AccessToken", "tb"), it) })

    /** The user as the stand-in holds it. */
    fun user(token: String = AppPrefs.loginToken): JSONObject = call("/plus/user/userInfo", token = token).getJSONObject("data")

    /** Dates the user's orders on the in-JVM stand-in back past its settle time (minutes after payment). */
    fun paidLongAgo(token: String = AppPrefs.loginToken) {
        fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }
        val store = Backend.server!!.let { it.field("store").get(it) }
        val account = (store.field("accounts").get(store) as Map<*, *>)[user(token).getString("UserID")]!!
        for (order in account.field("orders").get(account) as List<*>) order!!.field("payTime").setLong(order, 0L)
    }
}

/*
 * Converts product links for each source platform, then opens or shares them. checkAuth gates on
 * authorization. getPddPromotion, getHighCommission and getJd2in1Link each build a signed request,
 * send it through ApiRepository, and report a parsed result or a fallback through callbacks.
 * openWithCallback and getShareShortUrl pick one of these by forward.source, and any source other
 * than PLATFORM_PDD or PLATFORM_JD takes the high-commission path. requestCouponBox chains
 * checkAuth and openWithCallback while driving a loading flag.
 */
package com.torromex.presenter

import android.app.Activity
import com.torromex.biz.ApiRepository
import com.torromex.constant.Enums
import com.torromex.data.GoodsDetailData
import com.torromex.data.HighCommision
import com.torromex.data.PddPromotion
import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform
import com.torromex.ext.buildSignedRequest
import com.torromex.manager.AlibcManager
import com.torromex.manager.JdJumpManager
import com.torromex.manager.PddManager
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.HighCommissionContract
import org.json.JSONObject

/**
 * 转链：淘宝商品换成高佣链接，京东换成二合一链接，拼多多换成推广链接，
 * 并按平台打开商品或生成分享口令
 */
class UrlTransformPresenter : HighCommissionContract.Presenter {

    /**
     * 淘宝需已绑定联盟relationId，未绑定时弹出授权；拼多多需已授权，未授权时取授权信息；京东直接通过
     */
    override fun checkAuth(forward: TbkForward?, context: Activity, checkPass: (pass: Boolean) -> Unit) {
        // A null forward has a null source, so it falls into the else branch and is checked
        // against the relationId authorization.
        when (forward?.source) {
            Platform.PLATFORM_JD.cName -> checkPass(true)
            Platform.PLATFORM_PDD.cName -> if (PddManager.isPddAuthorized) {
                checkPass(true)
            } else {
                // On this path checkPass is called only from onAuthorized, so it reports true or
                // nothing; the loading updates are ignored.
                PddManager.fetchAuthInfo(context, forward.itemId, forward.searchId ?: "", forward.goodsSign, object : PddManager.LoadingCBK {
                    override fun setLoading(isLoading: Boolean) {}

                    override fun onAuthorized() {
                        checkPass(true)
                    }
                })
            }
            else -> if (AlibcManager.checkRelationIdAuth()) {
                checkPass(true)
            } else {
                // checkPass(false) fires right after the dialog is shown, so callers stop without
                // waiting for the user to act on it.
                AlibcManager.showAuthDialog(context)
                checkPass(false)
            }
        }
    }

    /**
     * 拼多多推广链接：成功时回调onPromotion，失败或解析不出时回调onFail
     */
    override fun getPddPromotion(forward: TbkForward?, pid: String, onFail: () -> Unit, onPromotion: (PddPromotion) -> Unit) {
        val params = JSONObject()
        // With a null forward the request still goes out, carrying 0 and empty strings.
        params.put("ItemId", forward?.itemId ?: 0L)
        params.put("GoodsSign", forward?.goodsSign ?: "")
        params.put("SearchId", forward?.searchId ?: "")
        params.put("Pid", pid)
        // buildSignedRequest returns the body, timestamp and signature as one destructured triple;
        // note that this call passes them as ts, sign, body.
        val (body, ts, sign) = "https://app.rebate.example/plus/PddMall/PromotionUrl/999999".buildSignedRequest(params)
        ApiRepository().getPddPromotionUrl(ts, sign, body, object : CommonObserver(CommonObserver.defaultType) {
            override fun onSuccess(retString: String) {
                val promotion = try {
                    GsonHolder.getGson()?.fromJson(retString, PddPromotion::class.java)
                } catch (e: Exception) {
                    null
                }
                // A Gson parse exception or a null Gson gives a null promotion, which goes to
                // onFail just like a network error.
                promotion?.let(onPromotion) ?: onFail()
            }

            override fun onError(status: String, msg: String) {
                onFail()
            }
        })
    }

    /**
     * 淘宝高佣链接：itemId为商品ID，pid为推广位ID，itemUrl为商品链接；取不到时回调onUrlType
     */
    override fun getHighCommission(itemId: String, pid: String, itemUrl: String, type: Enums.UlandUrlType, listener: HighCommissionContract.HighCommissionListener) {
        val (body, ts, sign) = "https://app.rebate.example/plus/TbkForward/Product/999999".buildSignedRequest()
        // This call takes sign before ts, the reverse of the other two requests, and passes the
        // item fields as separate arguments rather than in the signed JSON body.
        ApiRepository().getTaobaProduct(pid, itemId, itemUrl, sign, ts, body, object : CommonObserver(CommonObserver.defaultType) {
            override fun onSuccess(retString: String) {
                val high = try {
                    GsonHolder.getGson()?.fromJson(retString, HighCommision::class.java)
                } catch (e: Exception) {
                    null
                }
                // type is passed back unchanged, so the listener can tell a DETAIL request from a
                // SHARE request.
                if (high != null) listener.onCommissionSuccess(high, type) else listener.onUrlType(type)
            }

            override fun onError(status: String, msg: String) {
                listener.onUrlType(type)
            }
        })
    }

    /**
     * 京东二合一链接：pid为推广位ID，materialId为商品ID或链接，couponUrl为优惠券链接；取不到时回调onJdUrlType
     */
    override fun getJd2in1Link(pid: String, materialId: String, couponUrl: String, type: Enums.UlandUrlType, jdUrlListener: HighCommissionContract.JD2in1Listener) {
        val params = JSONObject()
        params.put("Pid", pid)
        params.put("MaterialId", materialId)
        params.put("CouponUrl", couponUrl)
        val (body, ts, sign) = "https://app.rebate.example/plus/JdMall/ProductParse/999999".buildSignedRequest(params)
        ApiRepository().parseJdProduct(ts, sign, body, object : CommonObserver(CommonObserver.defaultType) {
            override fun onSuccess(retString: String) {
                // optString returns an empty string when ClickUrl is absent, so a response without
                // it reaches onJdUrlType.
                val link = JSONObject(retString).optString("ClickUrl")
                if (link.isEmpty()) jdUrlListener.onJdUrlType(type) else jdUrlListener.onJdUrl(link, type)
            }

            override fun onError(status: String, msg: String) {
                jdUrlListener.onJdUrlType(type)
            }
        })
    }

    /**
     * 转链后按平台打开商品
     */
    override fun openGoodsLink(forward: TbkForward?, detailData: GoodsDetailData?, context: Activity) {
        // A null forward returns without invoking any callback.
        openWithCallback(forward ?: return, context, detailData) {}
    }

    /**
     * 打开商品，done报告是否已打开转链后的链接
     */
    fun openWithCallback(forward: TbkForward, context: Activity, detailData: GoodsDetailData? = null, done: (Boolean) -> Unit) {
        when (forward.source) {
            Platform.PLATFORM_PDD.cName -> getPddPromotion(forward, forward.pid, { done(false) }) {
                // Null schema or mobile URLs are passed as empty strings.
                PddManager.openPddUrl(context, it.schemaUrl ?: "", it.mobileUrl ?: "")
                done(true)
            }
            Platform.PLATFORM_JD.cName -> getJd2in1Link(forward.pid, forward.clickUrl, forward.couponClickUrl ?: "", Enums.UlandUrlType.DETAIL,
                object : HighCommissionContract.JD2in1Listener {
                    override fun onJdUrlType(type: Enums.UlandUrlType) {
                        // On failure the unconverted clickUrl is still opened, so the user reaches
                        // the product; done(false) reports that the conversion did not happen.
                        JdJumpManager.openJdUrl(context, forward.clickUrl)
                        done(false)
                    }

                    override fun onJdUrl(url: String, type: Enums.UlandUrlType) {
                        // This overwrites the caller's forward, so later calls on the same object
                        // start from the converted link.
                        forward.clickUrl = url
                        JdJumpManager.openJdUrl(context, url)
                        done(true)
                    }
                })
            else -> getHighCommission(forward.itemId.toString(), forward.pid, forward.clickUrl, Enums.UlandUrlType.DETAIL,
                object : HighCommissionContract.HighCommissionListener {
                    override fun onUrlType(type: Enums.UlandUrlType) {
                        // The first non-null of detailData's coupon link, forward's coupon link,
                        // then clickUrl is used. For example, with detailData null and
                        // forward.couponClickUrl null, clickUrl is opened.
                        val link = detailData?.couponClickUrl ?: forward.couponClickUrl ?: forward.clickUrl
                        AlibcManager.openProductDetail(context, link, forward.itemId.toString(), forward.pid)
                        done(false)
                    }

                    override fun onCommissionSuccess(highCommission: HighCommision, type: Enums.UlandUrlType) {
                        // This opens with the pid returned in the response, not forward.pid.
                        AlibcManager.openProductDetail(context, highCommission.couponClickUrl, forward.itemId.toString(), highCommission.pid)
                        done(true)
                    }
                })
        }
    }

    /**
     * 领券：先校验授权再转链打开，show控制加载状态
     */
    fun requestCouponBox(forward: TbkForward?, context: Activity, show: (Boolean) -> Unit) {
        // A null forward returns before show(true), so the loading state is never touched.
        forward ?: return
        show(true)
        checkAuth(forward, context) { pass ->
            if (pass) {
                // show(false) runs once done fires, whether the link was converted or not.
                openWithCallback(forward, context) { show(false) }
            } else {
                show(false)
            }
        }
    }

    /**
     * 拼多多分享用的推广链接
     */
    fun getShareShortUrl(forward: TbkForward?, pid: String, cbk: (PddPromotion) -> Unit) {
        getPddPromotion(forward, pid, onPromotion = cbk)
    }

    /**
     * 分享口令：淘宝为高佣链接生成的淘口令，京东为二合一链接，拼多多为推广短链；失败时回调空串
     */
    fun getShareShortUrl(forward: TbkForward, cbk: (String) -> Unit) {
        // Every branch reports failure as an empty string, so callers must treat "" as "no share
        // text".
        when (forward.source) {
            Platform.PLATFORM_PDD.cName -> getPddPromotion(forward, forward.pid, { cbk("") }) {
                // weShortUrl is preferred, then shortUrl.
                cbk(it.weShortUrl ?: it.shortUrl ?: "")
            }
            Platform.PLATFORM_JD.cName -> getJd2in1Link(forward.pid, forward.clickUrl, forward.couponClickUrl ?: "", Enums.UlandUrlType.SHARE,
                object : HighCommissionContract.JD2in1Listener {
                    override fun onJdUrlType(type: Enums.UlandUrlType) {
                        cbk("")
                    }

                    override fun onJdUrl(url: String, type: Enums.UlandUrlType) {
                        cbk(url)
                    }
                })
            else -> getHighCommission(forward.itemId.toString(), forward.pid, forward.clickUrl, Enums.UlandUrlType.SHARE,
                object : HighCommissionContract.HighCommissionListener {
                    override fun onUrlType(type: Enums.UlandUrlType) {
                        cbk("")
                    }

                    override fun onCommissionSuccess(highCommission: HighCommision, type: Enums.UlandUrlType) {
                        // A second request turns the converted coupon link and shortTitle into a
                        // share code; its raw response string is passed straight to cbk.
                        ApiRepository().createTpwd(forward.shortTitle, highCommission.couponClickUrl, object : CommonObserver(CommonObserver.defaultType) {
                            override fun onSuccess(retString: String) {
                                cbk(retString)
                            }

                            override fun onError(status: String, msg: String) {
                                cbk("")
                            }
                        })
                    }
                })
        }
    }
}

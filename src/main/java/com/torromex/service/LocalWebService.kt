package com.torromex.service

import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Response
import java.io.IOException
import java.net.URLEncoder

class LocalWebService(port: Int) : NanoHTTPD(port) {
    override fun serve(session: IHTTPSession?): Response {
        // Only "/ga" with a non-blank id gets the tag page; any other request falls through to the
        // NanoHTTPD default. GaManager sends the id as the "Id" request header (NanoHTTPD keeps
        // header names in lower case).
        when (session?.uri) {
            "/ga" -> {
                session.headers["id"]?.also { id ->
                    if (id.isNotBlank()) {
                        // The id is URL-encoded before it enters both the script URL and the
                        // config call, e.g. "a b" becomes "a+b".
                        return newFixedLengthResponse(buildGaHtml(URLEncoder.encode(id, "UTF-8")))
                    }
                }
            }
        }
        return super.serve(session)
    }

    @Throws(IOException::class)
    override fun start() {
        super.start()
    }

    private fun buildGaHtml(id: String): String {
        return """<html>
<head>
    <meta http-equiv="content-type" content="text/html;charset:utf-8">
    <script async src="https://www.googletagmanager.com/gtag/js?id=${id}"></script>
    <script>
        window.dataLayer = window.dataLayer || [];
        function gtag(){dataLayer.push(arguments);}
        gtag('js', new Date());

        gtag('config', '${id}');
    </script>

</head>
<body>

</body>
</html>"""
    }
}

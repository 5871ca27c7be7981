// Stand-in for Alibaba Baichuan protocol parameters (com.alibaba.alibcprotocol.param): how to open a page
// (AlibcShowParams, OpenType, AlibcDegradeType), the affiliate ids (AlibcTaokeParams) and the business
// parameters of a page template (AlibcBizParams).
package com.alibaba.alibcprotocol.param

enum class OpenType { Auto, Native }

enum class AlibcDegradeType { NONE, H5, Download }

class AlibcShowParams {
    var openType: OpenType = OpenType.Auto
    var clientType: String = "taobao"
    var backUrl: String? = null
    var degradeType: AlibcDegradeType = AlibcDegradeType.NONE
}

class AlibcTaokeParams(var pid: String?, var unionId: String?, var subPid: String?) {
    var relationId: String? = null
}

class AlibcBizParams {
    var id: String? = null
    var extParams: Map<String, String>? = null
}

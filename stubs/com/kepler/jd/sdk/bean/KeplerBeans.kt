// Stand-in for JD Kepler (com.kepler.jd.sdk.bean): KelperTask, the handle of a page being opened, and
// KeplerAttachParameter, the extra affiliate parameters sent with it.
package com.kepler.jd.sdk.bean

class KelperTask

class KeplerAttachParameter

/*
 * Event carrying one Enums.VideoStatus value that tells receivers the video status.
 */
package com.torromex.rx.event

import com.torromex.constant.Enums

class VideoStatusEvent(var status: Enums.VideoStatus)

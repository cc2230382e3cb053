package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient

/** 加载 ICE 服务器配置 */
suspend fun preloadIceServers() = ApiClient.voiceCall.getIceServers()

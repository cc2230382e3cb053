package com.sydanix.v2.app.data.api

/** ICE 服务器配置项 / ICE server config entry. */
data class IceServerItem(
    val urls: List<String>?,
    val username: String?,
    val credential: String?
)

package com.sydanix.v2.app.data.model

/** 老板身份转让请求 */
data class BossTransferRequest(val targetUserId: Long)

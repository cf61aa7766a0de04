package com.zenrevo.news.adapter

/**
 * 分享渠道列表（ShareCusActivity 只声明了该类型的字段，渠道按钮写在布局里）
 */
class ShareAdapter

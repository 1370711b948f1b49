/*
 * Filled by Gson; the empty-string defaults apply to any field the JSON leaves out.
 */
package com.dx.fmdd.bean

/**
 * One answer to a help request, as 查看回答 lists it.
 */
class AnswerItemBean {
    var userName: String = ""
    var answerContent: String = ""
    var createTime: String = ""
}

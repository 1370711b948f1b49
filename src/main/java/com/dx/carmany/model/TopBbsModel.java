/*
 * Data-only class of string fields with no accessors of its own.
 */
package com.dx.carmany.model;

public class TopBbsModel {
    String categoryId;
    String categoryName;

    String content;
    String createTime;

    String imgs;
    String topEndTime;
    String userId;
    String userName;
}

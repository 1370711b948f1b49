/*
 * Read-only paging fields filled from JSON; a missing field reads as 0 or false, so an absent
 * hasNextPage means no next page.
 */
package com.dx.carmany.module.http.model.resp_data;

/**
 * Paging fields shared by the list responses: the page number returned and whether another page
 * follows.
 */
public class PageResponseData
{
    private int pageNo;
    private boolean hasNextPage;

    public int getPageNo()
    {
        return pageNo;
    }

    public boolean hasNextPage()
    {
        return hasNextPage;
    }
}

/*
 * Collects page, offset and size query parameters through BeanParam and turns them into a Spring
 * Pageable. Page and offset are alternative ways to choose the page.
 */
package com.brinotia.polarion.extensions.scell.rest.controller;

import io.swagger.v3.oas.annotations.Parameter;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.QueryParam;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

public class PageRequestBean {

    @QueryParam("page")
    @Parameter(description = "page")
    public Integer page;

    @QueryParam("offset")
    @Parameter(description = "offset")
    public Integer offset;

    /**
     * Defaults to 100 when the parameter is absent. Being an int, it is never null.
     */
    @QueryParam("size")
    @DefaultValue("100")
    @Parameter(description = "size")
    public int size;

    /**
     * A page value is used as a zero-based index. With neither page nor offset set, the first page
     * is returned. Setting both gives HTTP 400.
     */
    public Pageable getPageable() {
        if (page != null && offset != null) {
            throw new BadRequestException("page and offset can not be used at the same time");
        }

        if (page != null) {
            return PageRequest.of(page, size);
        }

        if (offset != null) {
            // Integer division rounds the offset down to its page start: offset 250 with size 100
            // gives page 2, which starts at item 200. A size of 0 throws ArithmeticException here.
            return PageRequest.of(offset / size, size);
        }

        return PageRequest.of(0, size);
    }

    public Integer getPage() {
        return page;
    }

    public Integer getOffset() {
        return offset;
    }

    public int getSize() {
        return size;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setSize(int size) {
        this.size = size;
    }
}

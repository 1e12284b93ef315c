/*
 * Checks how PageRequestBean turns page, offset and size into a Spring PageRequest, and that it
 * refuses page and offset given together.
 */
package com.brinotia.polarion.extensions.scell.rest.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.ws.rs.BadRequestException;

import org.junit.jupiter.api.Test;
import org.springframework.data.domain.PageRequest;

class PageRequestBeanTest {

    private static PageRequestBean bean(Integer page, Integer offset, int size) {
        PageRequestBean bean = new PageRequestBean();
        bean.setPage(page);
        bean.setOffset(offset);
        bean.setSize(size);
        return bean;
    }

    @Test
    void pageOffsetOrNeither() {
        assertEquals(PageRequest.of(3, 10), bean(3, null, 10).getPageable());
        // Offset 25 with size 10 gives page 2, since 25 / 10 rounds down; that page starts at item
        // 20, not 25.
        assertEquals(PageRequest.of(2, 10), bean(null, 25, 10).getPageable());
        assertEquals(PageRequest.of(0, 100), bean(null, null, 100).getPageable());
    }

    @Test
    void pageAndOffsetTogetherAreRefused() {
        // The refusal comes when getPageable is called, as a BadRequestException.
        assertThrows(BadRequestException.class, () -> bean(1, 10, 10).getPageable());
    }
}

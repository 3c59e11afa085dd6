package com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.feizu;

import java.util.List;

/**
 * The service block of a travel item detail: a list of cells, each one guarantee.
 */
public class Services {

    private ServicesData data;

    public ServicesData getData() {
        return data;
    }

    public static class ServicesData {
        private List<ServicesCells> cells;

        public List<ServicesCells> getCells() {
            return cells;
        }

        public static class ServicesCells {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}

/*
 * Carries the server's global config, read through getters only: three switches (newShop,
 * hideTaobaoTvRebateInfo, taobaotvUseOriginUrl) and a nested TaobaoTvHongbaoyuCfg. The nested part
 * holds image URLs, texts for each outcome and four string arrays, one per effect layer. Nothing
 * in the class assigns its fields, so each keeps its default of null or false unless it is filled
 * from outside. GlobalConfigInfo keeps the last fetched instance and reads hideTaobaoTvRebateInfo
 * through it.
 */
package com.yunos.tvtaobao.payment.request;

/** The app-wide switches and the hongbaoyu (lottery) images and texts, from the server. */
public class GlobalConfig {
    /**
     * Null when no lottery section was filled in; callers must check it before reading the nested
     * getters.
     */
    private TaobaoTvHongbaoyuCfg taobaoTvHongbaoyuCfg;
    /** "yes": play video URLs as given, without the hd/ld rewrite. */
    private String taobaotvUseOriginUrl;
    /**
     * Both booleans default to false, so a switch that is absent reads as off.
     * GlobalConfigInfo.shouldHideTaobaoTvRebateInfo also answers false before any config arrives.
     */
    private boolean newShop;
    private boolean hideTaobaoTvRebateInfo;

    public TaobaoTvHongbaoyuCfg getTaobaoTvHongbaoyuCfg() {
        return taobaoTvHongbaoyuCfg;
    }

    public String getTaobaotvUseOriginUrl() {
        return taobaotvUseOriginUrl;
    }

    public boolean isNewShop() {
        return newShop;
    }

    public boolean isHideTaobaoTvRebateInfo() {
        return hideTaobaoTvRebateInfo;
    }

    /**
     * Groups the lottery's image URLs, its main, sub and tip texts for outcomes such as lucky,
     * unlucky and not-logged-in lucky, and four string arrays, one per effect layer.
     */
    public static class TaobaoTvHongbaoyuCfg {
        private String hongbaoyuInflateingImgUrl;
        private String hongbaoyuFullBgImgUrl;
        private String hongbaoyuFullInnerImgUrl;
        private String hongbaoyuFullCoverImgUrl;
        private String hongbaoyuOverImgUrl;
        private String winAuraImgUrl;
        private String loseAuraImgUrl;
        private String openBtnImgUrl;
        private String goonWatchingBtnImgUrl;
        private String rltUnluckyImgUrl;
        private String rltMisteryImgUrl;
        private String rltZalririaHongbaoImgUrl;
        private String rltZalririaJifenImgUrl;
        private String rltChaozhiyouhuiquanImgUrl;
        private String rltShuang11jintieImgUrl;
        private String txtUnLuckyMainTxt;
        private String txtUnLuckySubTxt;
        private String txtLuckyMainTxt;
        private String txtUnloginLuckyMainTxt;
        private String txtUnloginLuckySubTxt;
        private String txtTip4Unlucky;
        private String txtTip4Unloginlucky;
        private String txtTip4Hongbao;
        private String txtTip4Jifen;
        private String txtTip4Coupon;
        private String txtTip4Jintie;
        private String txtTip4UnHandledType;
        /**
         * The layer arrays are returned as held, not copied, so a caller that changes an element
         * changes the stored config.
         */
        private String[] hongbaoyuEffectLayer1;
        private String[] hongbaoyuEffectLayer2;
        private String[] hongbaoyuEffectLayer3;
        private String[] hongbaoyuEffectLayer4;

        /**
         * Each getter returns its field unchanged, so a field that was never filled reads as null.
         */
        public String getHongbaoyuInflateingImgUrl() {
            return hongbaoyuInflateingImgUrl;
        }

        public String getHongbaoyuFullBgImgUrl() {
            return hongbaoyuFullBgImgUrl;
        }

        public String getHongbaoyuFullInnerImgUrl() {
            return hongbaoyuFullInnerImgUrl;
        }

        public String getHongbaoyuFullCoverImgUrl() {
            return hongbaoyuFullCoverImgUrl;
        }

        public String getHongbaoyuOverImgUrl() {
            return hongbaoyuOverImgUrl;
        }

        public String getWinAuraImgUrl() {
            return winAuraImgUrl;
        }

        public String getLoseAuraImgUrl() {
            return loseAuraImgUrl;
        }

        public String getOpenBtnImgUrl() {
            return openBtnImgUrl;
        }

        public String getGoonWatchingBtnImgUrl() {
            return goonWatchingBtnImgUrl;
        }

        public String getRltUnluckyImgUrl() {
            return rltUnluckyImgUrl;
        }

        public String getRltMisteryImgUrl() {
            return rltMisteryImgUrl;
        }

        public String getRltZalririaHongbaoImgUrl() {
            return rltZalririaHongbaoImgUrl;
        }

        public String getRltZalririaJifenImgUrl() {
            return rltZalririaJifenImgUrl;
        }

        public String getRltChaozhiyouhuiquanImgUrl() {
            return rltChaozhiyouhuiquanImgUrl;
        }

        public String getRltShuang11jintieImgUrl() {
            return rltShuang11jintieImgUrl;
        }

        public String getTxtUnLuckyMainTxt() {
            return txtUnLuckyMainTxt;
        }

        public String getTxtUnLuckySubTxt() {
            return txtUnLuckySubTxt;
        }

        public String getTxtLuckyMainTxt() {
            return txtLuckyMainTxt;
        }

        public String getTxtUnloginLuckyMainTxt() {
            return txtUnloginLuckyMainTxt;
        }

        public String getTxtUnloginLuckySubTxt() {
            return txtUnloginLuckySubTxt;
        }

        public String getTxtTip4Unlucky() {
            return txtTip4Unlucky;
        }

        public String getTxtTip4Unloginlucky() {
            return txtTip4Unloginlucky;
        }

        public String getTxtTip4Hongbao() {
            return txtTip4Hongbao;
        }

        public String getTxtTip4Jifen() {
            return txtTip4Jifen;
        }

        public String getTxtTip4Coupon() {
            return txtTip4Coupon;
        }

        public String getTxtTip4Jintie() {
            return txtTip4Jintie;
        }

        public String getTxtTip4UnHandledType() {
            return txtTip4UnHandledType;
        }

        public String[] getHongbaoyuEffectLayer1() {
            return hongbaoyuEffectLayer1;
        }

        public String[] getHongbaoyuEffectLayer2() {
            return hongbaoyuEffectLayer2;
        }

        public String[] getHongbaoyuEffectLayer3() {
            return hongbaoyuEffectLayer3;
        }

        public String[] getHongbaoyuEffectLayer4() {
            return hongbaoyuEffectLayer4;
        }

        @Override
        public String toString() {
            // Prints only the first five image URLs; the other URLs, all texts and the layer
            // arrays are left out of log output.
            return "TaobaoTvHongbaoyuCfg{" + "hongbaoyuInflateingImgUrl=" + hongbaoyuInflateingImgUrl + ", " + "hongbaoyuFullBgImgUrl=" + hongbaoyuFullBgImgUrl + ", " + "hongbaoyuFullInnerImgUrl=" + hongbaoyuFullInnerImgUrl + ", " + "hongbaoyuFullCoverImgUrl=" + hongbaoyuFullCoverImgUrl + ", " + "hongbaoyuOverImgUrl=" + hongbaoyuOverImgUrl + "}";
        }
    }
}

// Stand-in for the content SDK's resource class (com.bytedance.sdk.dp.R): the SDK's card layout,
// ids and values ship in the app's res/, so each name points at the app's resource of that name.
package com.bytedance.sdk.dp;

public final class R {

    public static final class layout {
        public static final int ttdp_video_card_view = com.alvaza.chargebao.R.layout.ttdp_video_card_view;
    }

    public static final class id {
        public static final int ttdp_video_card_rv = com.alvaza.chargebao.R.id.ttdp_video_card_rv;
        public static final int ttdp_video_card_title_tv = com.alvaza.chargebao.R.id.ttdp_video_card_title_tv;
        public static final int ttdp_video_card_dislike = com.alvaza.chargebao.R.id.ttdp_video_card_dislike;
        public static final int ttdp_video_card_title_layout = com.alvaza.chargebao.R.id.ttdp_video_card_title_layout;
    }

    public static final class drawable {
        public static final int ttdp_more_left = com.alvaza.chargebao.R.drawable.ttdp_more_left;
    }

    public static final class color {
        public static final int ttdp_transparent_color = com.alvaza.chargebao.R.color.ttdp_transparent_color;
    }

    public static final class dimen {
        public static final int ttdp_video_card_item_offset = com.alvaza.chargebao.R.dimen.ttdp_video_card_item_offset;
        public static final int ttdp_video_card_item_divider_width = com.alvaza.chargebao.R.dimen.ttdp_video_card_item_divider_width;
    }

    public static final class string {
        public static final int ttdp_dislike_index_dislike_text = com.alvaza.chargebao.R.string.ttdp_dislike_index_dislike_text;
    }
}

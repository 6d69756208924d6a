/*
 * Single callback that receives each layout page a controller publishes.
 */
package com.bravodex.layout.android;

import com.bravodex.layout.LayoutPageInfo;

interface IPublishLayoutAction {
    
    void publishLayout(LayoutPageInfo pageInfo);
}

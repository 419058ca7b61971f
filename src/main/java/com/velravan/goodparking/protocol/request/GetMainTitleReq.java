/*
 * Request for the main-screen titles. toString joins city code, device type, app version and
 * resource size with '|' in that order.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * @ClassName: GetMainTitleReq
 * @Description: 获取APP主界面标题
 */
public class GetMainTitleReq extends BaseEntity
{
    public String cityCode;
    
    public String deviceType;

    public String appVersion;

    /**
     * This is kept as a String, so it is sent exactly as given, with no numeric formatting or
     * check.
     */
    public String resourceSize;

    public GetMainTitleReq(String cityCode, String deviceType, String appVersion,
            String resourceSize)
    {
        super();
        this.cityCode = cityCode;
        this.deviceType = deviceType;
        this.appVersion = appVersion;
        this.resourceSize = resourceSize;
    }

    @Override
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(cityCode);
        stringBuilder.append('|');
        stringBuilder.append(deviceType);
        stringBuilder.append('|');
        stringBuilder.append(appVersion);
        stringBuilder.append('|');
        stringBuilder.append(resourceSize);

        return stringBuilder.toString();
    }

}

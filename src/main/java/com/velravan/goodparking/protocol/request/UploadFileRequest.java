/*
 * Describes a file upload by city, user, business type and the application's identity code, and
 * joins the four with pipes through toString.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.App;
import com.velravan.goodparking.protocol.entity.BaseEntity;

public class UploadFileRequest extends BaseEntity {

    public String cityCode;
    public String userId;
    /**
     * busiType is private but is still written by toString.
     */
    private int busiType;
    public String identityCode;

    /**
     * @param cityCodeTemp 城市代码
     * @param busyTypeTemp 业务类型
     */
    public UploadFileRequest(String cityCodeTemp, String userIdTemp, int busyTypeTemp) {
        // A null city becomes "", so the line starts with "|" rather than "null|". userId gets no
        // such default.
        if (cityCodeTemp == null) {
            cityCode = "";
        } else {
            cityCode = cityCodeTemp;
        }
        busiType = busyTypeTemp;
        userId = userIdTemp;
        // The identity code is read from App once, at construction, so later changes there are not
        // seen by this request.
        identityCode = App.instance().getIdentityCode();
    }

    @Override
    public String toString() {
        return cityCode + '|' + userId + '|' + busiType + '|' + identityCode;
    }
}

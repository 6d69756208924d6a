/*
 * Base for token-authenticated requests: doResult decodes the response bytes and routes them by
 * status code. A 200 goes to doSucessResult, a 400 to doSucessFairData, and anything else to the
 * IResult's fail callback. Subclasses report outcomes through setSucess and setFair, which do
 * nothing when no IResult is set.
 */
package com.drabefen.fastmeetingcloud.http;

import com.drabefen.fastmeetingcloud.util.AuthUtil;
import com.drabefen.fastmeetingcloud.util.LogUtil;

import java.util.HashMap;

public abstract class TokenBaseHttp extends HttpBaseRequest {
    private  IResult iResult;

    public TokenBaseHttp(IHstContext hstContext, IResult result) {
        super(hstContext);
        this.iResult=result;
    }

    @Override
    public void doResult(int statusCode, byte[] data) {
        // Decoded with the platform default charset.
        String result = new String(data);
        LogUtil.systemUtil("TokenBaseHttp",result);
        if(statusCode== 200){
            doSucessResult(result);
        }else if(statusCode==400){
            doSucessFairData(statusCode,result);
        }else{
            setFair(statusCode,result);
        }

    }
    public  abstract void doSucessResult(String result);
    public  abstract void doSucessFairData(int statusCode,String result);
    @Override
    public String getPostData() {
        return null;
    }

    public void setFair(int statusCode,String fairData){
        if(iResult!=null){
            iResult.fail(statusCode,fairData);
        }
    }
    public void setSucess(Object data){
        if(iResult!=null){
            iResult.success(data);
        }
    }
    public void setIResult(IResult iResult) {
        this.iResult = iResult;
    }

    public IResult getIResult() {
        return iResult;
    }
    private HashMap<String, String> headHashMap;
    /**
     * The map is created once and reused. Repeated calls therefore overwrite the same two headers
     * with the new token and the current language before handing the map to setHead.
     */
    public void setHeadData(String token){
        if(headHashMap==null){
            headHashMap=new HashMap<>();
        }
        headHashMap.put("Authorization",token);
        headHashMap.put("Accept-Language", AuthUtil.getLanguageEnv());
        setHead(headHashMap);
    }
}

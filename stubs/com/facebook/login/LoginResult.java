// Stand-in for the Facebook SDK's LoginResult (a sign-in service, not rebuilt): the signed-in
// token is AccessToken.getCurrentAccessToken().
package com.facebook.login;

public class LoginResult {
}

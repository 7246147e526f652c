/*
 * Logs the HTTP method and full request URL at three stages of handler processing: before the
 * handler runs, after it returns, and after the response completes. preHandle always returns true,
 * so no request is ever stopped here. WebConfig registers an instance for every path.
 */
package com.seldevel.ms.adminconsole.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

@Component
public class AdminconsoleInterceptor implements HandlerInterceptor {
	private static Logger log = LoggerFactory.getLogger(AdminconsoleInterceptor.class);

	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex)
			throws Exception {
		log.info(String.format("AdminconsoleInterceptor afterCompletion: %s request to %s", request.getMethod(),
				request.getRequestURL().toString()));
	}

	@Override
	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler,
			ModelAndView modelAndView) throws Exception {
		log.info(String.format("AdminconsoleInterceptor postHandle: %s request to %s", request.getMethod(),
				request.getRequestURL().toString()));
	}

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		log.info(String.format("AdminconsoleInterceptor preHandle: %s request to %s", request.getMethod(),
				request.getRequestURL().toString()));

		return true;
	}
}

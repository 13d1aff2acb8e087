/*
 * Registers DWTracingFilter for paths under /restful/service/ only when the Spring profile
 * DWTracing is active; the filter is created here with new, so Spring injects nothing into it.
 */
package com.drarenor.gateway.tracing.filter;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
@Profile("DWTracing")
public class FilterConfig {


        @Bean
        public FilterRegistrationBean filterRegist(){

            FilterRegistrationBean frBean =new FilterRegistrationBean();

            frBean.setFilter(new DWTracingFilter());
            frBean.addUrlPatterns("/restful/service/*");

            return frBean;
        }
}

package com.zendelio.customer.push

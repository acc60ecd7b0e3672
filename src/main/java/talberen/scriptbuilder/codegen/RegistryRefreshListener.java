/*
 * Bridges capability changes to the script builder: every onAgentChanged call, whatever agent or
 * capabilities it carries, makes the shared ScriptBuilderService refresh.
 */
package talberen.scriptbuilder.codegen;

import com.experitest.image.agent.appium.AppiumCapabilities;
import com.experitest.talberen.agent.Agent;
import com.experitest.talberen.agent.CapabilityListener;

import talberen.scriptbuilder.ScriptBuilderService;

/**
 * Refreshes the script builder when notified by the capability manager.
 */
class RegistryRefreshListener implements CapabilityListener {

    final TranslatorRegistry registry;

    RegistryRefreshListener(TranslatorRegistry registry) {
        this.registry = registry;
    }


    @Override
    public void onAgentChanged(Agent agent, AppiumCapabilities capabilities) {
        // Both arguments are ignored; the whole script builder is updated.
        ScriptBuilderService.getInstance().update();

    }
}
